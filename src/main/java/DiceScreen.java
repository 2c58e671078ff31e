/*
 * Runs a chain of pre-match screens on the shared GameCanvas state. Teams are picked from a grid
 * of tiles. A side and one cell of an eight-cell grid are chosen, with column 1 skipped. One entry
 * is picked from each of two scrolling three-row lists, and then two 14-row lineups are browsed.
 * Each screen follows one pattern: an enter method draws the fixed frame into backBuffer when
 * screenTicks is 0, a paint method copies backBuffer and draws the cursor-dependent parts on top,
 * and a key handler changes static GameCanvas fields, then marks dirty rectangles or queues the
 * next screen through setPendingScreen. Because all of this state is static and shared, each
 * screen depends on the values the earlier screens leave behind, such as sideTeams, selected,
 * slotOffsets and rangeStart.
 */
import javax.microedition.lcdui.Graphics;

class DiceScreen extends GameCanvas {

	public static byte pending;

	/**
	 * Loads every sprite field the paint and draw methods read, then clears messageShown, so a new
	 * instance can paint straight away.
	 */
	public DiceScreen(Baseball2007 baseball) {
		super(baseball);
		loadImages();
		GameCanvas.messageShown = false;
	}

	/**
	 * Runs its work only on the first tick of the screen. It draws the team grid into backBuffer
	 * and forces a full repaint, and later ticks return without doing anything.
	 */
	public void onEnter() {
		if (GameCanvas.screenTicks == 0) {
			drawBoardFrame();
			// Track 14 is restarted only if something else is playing, so coming back to this
			// screen does not restart a running track.
			if (GameCanvas.soundManager.getPlayingTrack() != 14) {
				GameCanvas.soundManager.stopPlayback();
				GameCanvas.soundManager.setPendingTrack(14, true);
			}
			super.markAllDirty();
		}
	}

	/**
	 * Copies backBuffer, which drawBoardFrame filled, and then draws only the parts that change
	 * with cursor and sideTeams. The cursor frame is drawn only while at least one of the two
	 * slots is still -1. The preview boxes on the right show the cursor's team, the picks already
	 * made, or both, depending on which slots are filled. For example, in seasonMode 1 cursor 2
	 * puts the outer border at x = midX+6, y = midY+36+40 = midY+76.
	 */
	public void paintRollPanel(Graphics graphics) {
		GraphicsUtil.drawImageIfVisible(graphics, 0, 0, GameCanvas.backBuffer);
		if (GameCanvas.sideTeams[0] == -1 || GameCanvas.sideTeams[1] == -1) {
			if (GameCanvas.seasonMode == 1) {
				// Cursor 0-3 sit in the left column and 4 and up in the right column, offset by 22
				// px. For seasonMode 1 the rows are 20 px apart on the left and 19 px on the right.
				// For example, cursor 5 gives x = midX+28 and y = midY+32+19 = midY+51. These
				// values must match the tile positions in drawBoardFrame.
				GraphicsUtil.drawRoundedBorder(graphics,
						GameCanvas.cursor < 4 ? GameCanvas.midX + 6 : GameCanvas.midX + 28,
						GameCanvas.cursor < 4 ? GameCanvas.midY + 36 + 20 * GameCanvas.cursor
								: GameCanvas.midY + 32 + 19 * (GameCanvas.cursor - 4),
						20, 17, 16767744);
				// The second border sits 1 px inside the first and is 2 px smaller, so the two
				// together make a two-colour frame around the tile.
				GraphicsUtil.drawRoundedBorder(graphics,
						GameCanvas.cursor < 4 ? GameCanvas.midX + 7 : GameCanvas.midX + 29,
						GameCanvas.cursor < 4 ? GameCanvas.midY + 37 + 20 * GameCanvas.cursor
								: GameCanvas.midY + 33 + 19 * (GameCanvas.cursor - 4),
						18, 15, 16749056);
			} else {
				// seasonMode 0 uses 21 px rows on the left and 17 px rows on the right, matching the
				// else branch of drawBoardFrame.
				GraphicsUtil.drawRoundedBorder(graphics,
						GameCanvas.cursor < 4 ? GameCanvas.midX + 6 : GameCanvas.midX + 28,
						GameCanvas.cursor < 4 ? GameCanvas.midY + 33 + 21 * GameCanvas.cursor
								: GameCanvas.midY + 29 + 17 * (GameCanvas.cursor - 4),
						20, 17, 16767744);
				GraphicsUtil.drawRoundedBorder(graphics,
						GameCanvas.cursor < 4 ? GameCanvas.midX + 7 : GameCanvas.midX + 29,
						GameCanvas.cursor < 4 ? GameCanvas.midY + 34 + 21 * GameCanvas.cursor
								: GameCanvas.midY + 30 + 17 * (GameCanvas.cursor - 4),
						18, 15, 16749056);
			}
		}
		// When no slot is filled, one preview box follows the cursor. seasonMode 1 and seasonMode
		// 0 place the box and its label at different heights, to match the two layouts of
		// drawBoardFrame.
		if (GameCanvas.sideTeams[0] == -1) {
			if (GameCanvas.seasonMode == 1) {
				super.drawIconBox(graphics, GameCanvas.midX + 67, GameCanvas.midY + 52, GameCanvas.cursor, 56319);
				super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 81, GameCanvas.cursor, true);
			} else {
				super.drawIconBox(graphics, GameCanvas.midX + 72, GameCanvas.midY + 41, GameCanvas.cursor, 56319);
				super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 28, GameCanvas.cursor, true);
			}
		} else if (GameCanvas.sideTeams[1] == -1) {
			// When only the second slot is open, gameMode 2 still shows a single preview of the
			// cursor. Other modes show the first pick, fixed in the upper box, and the cursor in
			// the lower box at midY+76.
			if (GameCanvas.gameMode == 2) {
				super.drawIconBox(graphics, GameCanvas.midX + 67, GameCanvas.midY + 52, GameCanvas.cursor, 56319);
				super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 82, GameCanvas.cursor, true);
			} else {
				super.drawIconBox(graphics, GameCanvas.midX + 72, GameCanvas.midY + 41, GameCanvas.sideTeams[0], 56319);
				super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 28, GameCanvas.sideTeams[0],
						true);
				super.drawIconBox(graphics, GameCanvas.midX + 72, GameCanvas.midY + 76, GameCanvas.cursor, 56319);
				super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 106, GameCanvas.cursor, true);
			}
		} else if (GameCanvas.gameMode != 2) {
			// Both slots are filled and gameMode is not 2, so both picks are shown with icons 0
			// and 1 and a frame-12 marker between them. With gameMode 2 and both slots filled,
			// only the two buttons are drawn.
			super.drawIconBox(graphics, GameCanvas.midX + 67, GameCanvas.midY + 41, GameCanvas.sideTeams[0], 56319);
			super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 28, GameCanvas.sideTeams[0], true);
			super.drawIconBox(graphics, GameCanvas.midX + 77, GameCanvas.midY + 76, GameCanvas.sideTeams[1], 56319);
			super.drawLabelSprite(graphics, GameCanvas.midX + 60, GameCanvas.midY + 106, GameCanvas.sideTeams[1], true);
			super.drawIcon(graphics, GameCanvas.midX + 104, GameCanvas.midY + 42, 0);
			super.drawIcon(graphics, GameCanvas.midX + 69, GameCanvas.midY + 77, 1);
			GameCanvas.menuIconSprite.drawFrame(graphics, GameCanvas.midX + 79, GameCanvas.midY + 65, 12);
		}
		// The buttons are drawn last so that they sit above everything else on this screen.
		super.drawSelectButton(graphics);
		super.drawMenuButton(graphics);
	}

	/**
	 * Handles one key on the team grid. Every key, including unrecognised ones, ends by marking
	 * the 113x90 area from midX+6, midY+27 as dirty, which covers both the grid and the preview
	 * boxes.
	 */
	public void handleRollKey(int key) {
		// Up/down keys cycle through all teams with wrapIndex, and only while the second slot
		// is still open.
		if (key == -6 && GameCanvas.sideTeams[1] == -1) {
			GameCanvas.cursor = super.wrapIndex(GameCanvas.cursor + 1, GameCanvas.teamCount);
		} else if (key == -1 && GameCanvas.sideTeams[1] == -1) {
			GameCanvas.cursor = super.wrapIndex(GameCanvas.cursor - 1, GameCanvas.teamCount);
		} else if (key == -5) {
			// Left/right keys jump between the columns. For example, cursor 2 goes to 7 and cursor 7
			// goes back to 3. The last entry of the right column wraps to 4, and the second branch
			// sends 4 back to that last entry.
			if (GameCanvas.seasonMode == 1 && GameCanvas.cursor == 3
					|| GameCanvas.seasonMode == 0 && GameCanvas.cursor == 8) {
				GameCanvas.cursor = 4;
			} else if (GameCanvas.cursor < 4) {
				GameCanvas.cursor += 5;
			} else {
				GameCanvas.cursor -= 4;
			}
		} else if (key == -2) {
			// Key -2 is the reverse jump. The left column adds 4 (2 becomes 6) and the right
			// column subtracts 5 (6 becomes 1). Cursor 4 goes to the last entry of the right
			// column. Unlike the keys that step through the list, the column jumps do not check
			// sideTeams.
			if (GameCanvas.cursor == 4) {
				GameCanvas.cursor = GameCanvas.seasonMode == 1 ? 3 : 8;
			} else if (GameCanvas.cursor < 4) {
				GameCanvas.cursor += 4;
			} else {
				GameCanvas.cursor -= 5;
			}
		} else if (key == 1000) {
			// Key 1000 undoes the most recent pick: it clears slot 1 first, then slot 0. Only when
			// both slots are already empty does it leave to screen 4.
			if (GameCanvas.sideTeams[1] != -1) {
				GameCanvas.sideTeams[1] = -1;
			} else if (GameCanvas.sideTeams[0] != -1) {
				GameCanvas.sideTeams[0] = -1;
			} else {
				if (GameCanvas.seasonMode == 1) {
					// Backing out of seasonMode 1 also resets seasonStage.
					GameCanvas.seasonStage = 0;
				}
				super.setPendingScreen(4);
				super.showMessage();
			}
		} else if (key == -20) {
			// In seasonMode 1 the confirm key ends the screen after one pick. Any playing track is
			// stopped before the next screen is queued.
			if (GameCanvas.seasonMode == 1) {
				GameCanvas.soundManager.stopPlayback();
				// In gameMode 3 the cursor is stored as customPlayerTeam instead of a team pick, and
				// the flow moves to screen 100.
				if (GameCanvas.gameMode == 3) {
					GameCanvas.customPlayerTeam = GameCanvas.cursor;
					super.setPendingScreen(100);
					super.setPendingMenuIndex(10);
					super.showMessage();
				} else {
					// In seasonMode 1 the user picks one team and the opponent is rolled. The match
					// is prepared before switching to screen 61.
					GameCanvas.sideTeams[0] = GameCanvas.playerTeam = GameCanvas.cursor;
					// playerTeam must be assigned before rollDice runs, because rollDice keeps
					// rolling until the opponent differs from playerTeam. If the order were
					// swapped, the rolled opponent could match the new pick.
					rollDice();
					super.buildTeamStrengths();
					super.rankTeams();
					super.setPendingScreen(61);
				}
			} else if (GameCanvas.sideTeams[0] == -1) {
				// Outside seasonMode 1, confirm fills the first empty slot with cursor. Nothing
				// here compares cursor with sideTeams[0], so both slots can hold the same index.
				GameCanvas.sideTeams[0] = GameCanvas.cursor;
			} else if (GameCanvas.sideTeams[1] == -1) {
				GameCanvas.sideTeams[1] = GameCanvas.cursor;
			} else {
				// A third confirm, with both slots filled, queues screen 51. The slots are kept,
				// so that screen can read them.
				super.setPendingScreen(51);
			}
		}
		super.markDirty(GameCanvas.midX + 6, GameCanvas.midY + 27, 113, 90);
	}

	/**
	 * Per-tick update for the side and cell selection screen. The first tick draws drawRollFrame
	 * into backBuffer. After that, every fourth tick dirties the row of arrows for the current
	 * step, because paintSelection moves those arrows by 2 px each time screenTicks/4 changes
	 * parity.
	 */
	public void updateAnimation() {
		if (GameCanvas.screenTicks == 0) {
			drawRollFrame();
			super.markAllDirty();
		} else if (GameCanvas.screenTicks % 4 == 0) {
			if (GameCanvas.selectionStep == 0) {
				// Step 0 has its arrows on the side row at midY+34, and step 1 has them on the
				// cell rows at midY+94. Only the active row needs to be redrawn.
				super.markDirty(GameCanvas.midX + 7, GameCanvas.midY + 34, 108, 9);
			} else {
				super.markDirty(GameCanvas.midX + 7, GameCanvas.midY + 94, 106, 9);
			}
		}
		if (GameCanvas.selectionStep == 1) {
			// scroll the description text to the left and restart once it has left the box
			GameCanvas.descriptionScrollX -= 3;
			// The text moves 3 px per tick and restarts at 96 once its right end (scrollX + width)
			// is left of 12. For a text 60 px wide the limit is -48. paintSelection skips drawing
			// when the value is exactly 57, and 57 is what the handler's reset value of 60 becomes
			// after one step.
			if (GameCanvas.descriptionScrollX < 12 - GameCanvas.font.measureWidth(GameCanvas.textTable.getString(97 + GameCanvas.selected))) {
				GameCanvas.descriptionScrollX = 96;
			}
			super.markDirty(GameCanvas.midX + 8, GameCanvas.midY + 61, 104, 13);
		}
	}

	/**
	 * Draws the two steps of this screen over backBuffer. The playerHalf border always moves
	 * between the two side boxes drawn by drawRollFrame: 40*playerHalf puts it at midX+22 for 0
	 * and at midX+62 for 1.
	 */
	public void paintSelection(Graphics graphics) {
		GraphicsUtil.drawImageIfVisible(graphics, 0, 0, GameCanvas.backBuffer);
		if (GameCanvas.selectionStep == 0) {
			// The header frame on the left shows 12 during step 0 and 13 during step 1. Frame 11
			// beside it is the same for both steps.
			GameCanvas.smallSheet.drawFrame(graphics, GameCanvas.panelLeft + 8, GameCanvas.panelTop + 7, 12);
		} else {
			GameCanvas.smallSheet.drawFrame(graphics, GameCanvas.panelLeft + 8, GameCanvas.panelTop + 7, 13);
		}
		GameCanvas.smallSheet.drawFrame(graphics, GameCanvas.panelLeft + 42, GameCanvas.panelTop + 7, 11);
		GraphicsUtil.drawRoundedBorder(graphics, GameCanvas.midX + 22 + 40 * GameCanvas.playerHalf, GameCanvas.midY + 24,
				36, 29, 16767744);
		GraphicsUtil.drawRoundedBorder(graphics, GameCanvas.midX + 23 + 40 * GameCanvas.playerHalf, GameCanvas.midY + 25,
				34, 27, 16749056);
		if (GameCanvas.selectionStep == 0) {
			// screenTicks/4%2 switches between 0 and 1 every four ticks. This moves the left arrow
			// from midX+8 to midX+6 and the right arrow from midX+105 to midX+107, so they pulse
			// outward.
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.midX + 8 - GameCanvas.screenTicks / 4 % 2 * 2, GameCanvas.midY + 34, 4);
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.midX + 105 + GameCanvas.screenTicks / 4 % 2 * 2, GameCanvas.midY + 34, 5);
		} else {
			GameCanvas.menuIconSprite.drawFrame(graphics, GameCanvas.midX + 51, GameCanvas.midY + 33, 12);
			// The text row is marked dirty on every paint, so the scrolling text keeps being
			// redrawn on each frame.
			super.markDirty(0, GameCanvas.midY + 64, GameCanvas.screenWidth, 10);
			if (GameCanvas.descriptionScrollX != 57) {
				super.drawTextAt(graphics, GameCanvas.midX + GameCanvas.descriptionScrollX, GameCanvas.midY + 64,
						GameCanvas.textTable.getString(97 + GameCanvas.selected), 11992832);
			}
			// After the text is drawn, the strips of backBuffer left of midX+8 and right of
			// midX+112 are copied back over it. This hides any part of the scrolled text that lies
			// outside the description box.
			GraphicsUtil.drawImageInClip(graphics, GameCanvas.backBuffer, 0, GameCanvas.midY + 64, GameCanvas.midX + 8,
					10, 0, GameCanvas.midY + 64);
			GraphicsUtil.drawImageInClip(graphics, GameCanvas.backBuffer, GameCanvas.midX + 112, GameCanvas.midY + 64,
					GameCanvas.screenWidth - (GameCanvas.midX + 112), 10, GameCanvas.midX + 112, GameCanvas.midY + 64);
			// Sets the clip back to the current repaint rectangle before the cell highlight and
			// arrows are drawn.
			graphics.setClip(GameCanvas.repaintX, GameCanvas.repaintY, GameCanvas.repaintWidth, GameCanvas.repaintHeight);
			int offset = 0;
			// Column 2 is shifted 10 px left, as in drawRollFrame. For example, selected 6 is row
			// 1, column 2: x = midX+20+40-10 = midX+50 and y = midY+77+19 = midY+96 for the
			// border.
			if (GameCanvas.selected % 4 == 2) {
				offset = -10;
			}
			GraphicsUtil.fillRect(graphics,
					GameCanvas.midX + 20 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 96 + 19 * (GameCanvas.selected / 4), 20, 2, 56319);
			// The chosen cell is redrawn 2 px higher than drawRollFrame draws it (y+79 instead of
			// y+81), above a 2 px bar at y+96, so it looks raised. Each cell uses frame 16 as a
			// backing plus frames 2*i and 2*i+1.
			GameCanvas.digitSheet.drawFrame(graphics,
					GameCanvas.midX + 22 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 79 + 19 * (GameCanvas.selected / 4), 16);
			GameCanvas.digitSheet.drawFrame(graphics,
					GameCanvas.midX + 22 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 79 + 19 * (GameCanvas.selected / 4), 2 * GameCanvas.selected);
			GameCanvas.digitSheet.drawFrame(graphics,
					GameCanvas.midX + 22 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 79 + 19 * (GameCanvas.selected / 4), 2 * GameCanvas.selected + 1);
			GraphicsUtil.drawRoundedBorder(graphics,
					GameCanvas.midX + 20 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 77 + 19 * (GameCanvas.selected / 4), 20, 20, 16767744);
			GraphicsUtil.drawRoundedBorder(graphics,
					GameCanvas.midX + 21 + 20 * (GameCanvas.selected % 4) + offset,
					GameCanvas.midY + 78 + 19 * (GameCanvas.selected / 4), 18, 18, 16777215);
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.midX + 9 - GameCanvas.screenTicks / 4 % 2 * 2, GameCanvas.midY + 94, 4);
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.midX + 104 + GameCanvas.screenTicks / 4 % 2 * 2, GameCanvas.midY + 94, 5);
		}
		super.drawSelectButton(graphics);
		super.drawMenuButton(graphics);
	}

	public void handleSelectionKey(int key) {
		if (GameCanvas.selectionStep == 0 && (key == -2 || key == -5 || key == -1 || key == -6)) {
			// In selectionStep 0 any arrow key toggles between the two choices 0 and 1.
			GameCanvas.playerHalf = 1 - GameCanvas.playerHalf;
			super.markDirty(GameCanvas.midX + 22, GameCanvas.midY + 24, 76, 29);
		} else if (GameCanvas.selectionStep == 1
				&& (key == -1 || key == -6 || key == -2 || key == -5)) {
			if (key == -1 || key == -6) {
				// The vertical keys swap rows by adding or subtracting 4. Because column 1 is
				// skipped in both rows, the result is always an allowed cell, for example 2
				// becomes 6 and 7 becomes 3.
				GameCanvas.selected = GameCanvas.selected > 3 ? GameCanvas.selected - 4 : GameCanvas.selected + 4;
			} else if (key == -2) {
				// column 1 of each row is not selectable
				GameCanvas.selected = super.wrapIndex(GameCanvas.selected - 1, 8);
				if (GameCanvas.selected % 4 == 1) {
					--GameCanvas.selected;
				}
			} else {
				GameCanvas.selected = super.wrapIndex(GameCanvas.selected + 1, 8);
				if (GameCanvas.selected % 4 == 1) {
					++GameCanvas.selected;
				}
			}
			// Each move resets descriptionScrollX so that the text of the new cell starts
			// scrolling from the same place.
			GameCanvas.descriptionScrollX = 60;
			super.markDirty(GameCanvas.midX - 17, GameCanvas.midY - 20, 131, 139);
		} else if (key == -20) {
			// Confirm moves from step 0 to step 1. Confirming in step 1 loads the side data for
			// the chosen cell from animSizes and queues screen 52.
			++GameCanvas.selectionStep;
			if (GameCanvas.selectionStep > 1) {
				super.loadSideInfo(GameCanvas.animSizes[0 + GameCanvas.selected]);
				super.setPendingScreen(52);
			} else {
				GameCanvas.descriptionScrollX = 60;
				super.markDirty(GameCanvas.midX - 17, GameCanvas.midY - 20, 131, 139);
			}
		} else if (key == 1000) {
			// Back from step 1 returns to step 0 with playerHalf kept. Back from step 0 leaves
			// this screen.
			if (GameCanvas.selectionStep == 1) {
				GameCanvas.selectionStep = 0;
				super.markDirty(GameCanvas.midX - 17, GameCanvas.midY - 20, 131, 139);
			} else {
				super.setPendingScreen(50);
				// Leaving from selectionStep 0 clears both lineup slots and resets the cursor, so team
				// selection starts fresh.
				GameCanvas.sideTeams[1] = -1;
				GameCanvas.sideTeams[0] = -1;
				GameCanvas.cursor = 0;
			}
		}
	}

	/**
	 * Draws the two-list frame into backBuffer once, on the first tick, and forces a full repaint.
	 */
	public void enterPanel() {
		if (GameCanvas.screenTicks == 0) {
			drawTurnFrame();
			super.markAllDirty();
		}
	}

	/**
	 * Draws the two three-row lists over drawTurnFrame's background. activePool (0 or 1) gives the
	 * active column's header colour 0 and the other column's header 9301. Both use the same test,
	 * so exactly one column looks active.
	 */
	public void paintEntries(Graphics graphics) {
		GraphicsUtil.drawImageIfVisible(graphics, 0, 0, GameCanvas.backBuffer);
		GraphicsUtil.drawBeveledBox(graphics, GameCanvas.midX - 4, GameCanvas.midY + 20, 63, 14,
				GameCanvas.activePool == 0 ? 0 : 9301);
		GraphicsUtil.drawBeveledBox(graphics, GameCanvas.midX + 61, GameCanvas.midY + 20, 63, 14,
				GameCanvas.activePool == 0 ? 9301 : 0);
		GraphicsUtil.fillRect(graphics, GameCanvas.midX - 4, GameCanvas.midY + 24, 63, 9,
				GameCanvas.activePool == 0 ? 0 : 9301);
		GraphicsUtil.fillRect(graphics, GameCanvas.midX + 61, GameCanvas.midY + 24, 63, 9,
				GameCanvas.activePool == 0 ? 9301 : 0);
		GraphicsUtil.drawHorizontalLine(graphics, GameCanvas.midX - 3, GameCanvas.midY + 33, 61,
				GameCanvas.activePool == 0 ? 0 : 9301);
		GraphicsUtil.drawHorizontalLine(graphics, GameCanvas.midX + 62, GameCanvas.midY + 33, 61,
				GameCanvas.activePool == 0 ? 9301 : 0);
		GameCanvas.menuIconSprite.drawFrame(graphics, GameCanvas.midX + 2, GameCanvas.midY + 18, 11);
		GameCanvas.menuIconSprite.drawFrame(graphics, GameCanvas.midX + 64, GameCanvas.midY + 20, 10);
		GameCanvas.smallSheet.drawFrame(graphics, GameCanvas.midX + 18, GameCanvas.midY + 24, 19);
		GameCanvas.smallSheet.drawFrame(graphics, GameCanvas.midX + 83, GameCanvas.midY + 24, 20);
		// Side 0's highlight is always drawn. Side 1's is drawn only once activePool has reached
		// 1.
		for (int i = 0; i <= GameCanvas.activePool; ++i) {
			GraphicsUtil.fillRoundedRect(graphics,
					GameCanvas.midX - 2 + 65 * i,
					GameCanvas.midY + 38 + 27 * (GameCanvas.slotOffsets[0][i] - GameCanvas.rangeStart[i]), 59, 26,
					i == 0 ? 16758272 : 11992832);
			GraphicsUtil.fillRoundedRect(graphics, GameCanvas.midX + 65 * i,
					GameCanvas.midY + 52 + 27 * (GameCanvas.slotOffsets[0][i] - GameCanvas.rangeStart[i]), 55, 11,
					9301);
			if (i == 0) {
				super.drawNumber(graphics, GameCanvas.midX + 18,
						GameCanvas.midY + 53 + 27 * (GameCanvas.slotOffsets[0][i] - GameCanvas.rangeStart[i]), 0, 1, 0);
				GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX + 25,
						GameCanvas.midY + 59 + 27 * (GameCanvas.slotOffsets[0][i] - GameCanvas.rangeStart[i]), 3, 3, 75,
						0);
			} else {
				GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX + 94,
						GameCanvas.midY + 53 + 27 * (GameCanvas.slotOffsets[0][i] - GameCanvas.rangeStart[i]), 5, 9, 70,
						0);
			}
		}
		// Draws the three rows from each window. Names are fixed 11-byte fields in nameTable, and
		// findLength gives the used length. The left list reads records from 144+rangeStart[0],
		// and the right list reads from 152+rangeStart[1].
		for (int i = 0; i < 3; ++i) {
			// recordIndex is set before each row because findLength and the playerData lookups
			// below read it. Each side overwrites it before that side's own row.
			GameCanvas.recordIndex = 144 + GameCanvas.rangeStart[0] + i;
			super.drawLabelText(graphics, GameCanvas.midX + 27, GameCanvas.midY + 40 + i * 27,
					new String(GameCanvas.nameTable, (144 + GameCanvas.rangeStart[0] + i) * 11,
							super.findLength(GameCanvas.nameTable, GameCanvas.recordIndex * 11, 11)));
			GameCanvas.logBuffer.setLength(0);
			// The left list shows the 9-bit field at bit 19 modulo 100, as two digits. The right
			// list shows the low 9 bits as three digits and the 7-bit field at bit 9 as two
			// digits.
			super.drawNumber(graphics, GameCanvas.midX + 36, GameCanvas.midY + 53 + i * 27,
					(GameCanvas.playerData[GameCanvas.recordIndex] >> 19 & 0x1FF) % 100, 2, 1);
			GameCanvas.recordIndex = 152 + GameCanvas.rangeStart[1] + i;
			super.drawLabelText(graphics, GameCanvas.midX + 92, GameCanvas.midY + 40 + i * 27,
					new String(GameCanvas.nameTable, (152 + GameCanvas.rangeStart[1] + i) * 11,
							super.findLength(GameCanvas.nameTable, GameCanvas.recordIndex * 11, 11)));
			super.drawNumber(graphics, GameCanvas.midX + 86, GameCanvas.midY + 53 + i * 27,
					GameCanvas.playerData[GameCanvas.recordIndex] & 0x1FF, 3, 0);
			super.drawNumber(graphics, GameCanvas.midX + 107, GameCanvas.midY + 53 + i * 27,
					GameCanvas.playerData[GameCanvas.recordIndex] >> 9 & 0x7F, 2, 0);
		}
		// The scroll arrows show only when the selection is not at the first or the last of the
		// poolSize entries.
		if (GameCanvas.slotOffsets[0][GameCanvas.activePool] != 0) {
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.cellX + (GameCanvas.panelWidth >> 1) - 14,
					GameCanvas.cellY + GameCanvas.panelHeight - 11, 2);
		}
		if (GameCanvas.slotOffsets[0][GameCanvas.activePool] != GameCanvas.poolSize - 1) {
			GameCanvas.menuIconSprite.drawFrame(graphics,
					GameCanvas.cellX + (GameCanvas.panelWidth >> 1) + 5,
					GameCanvas.cellY + GameCanvas.panelHeight - 11, 3);
		}
	}

	/**
	 * Each list is a window of three rows starting at rangeStart[pool]. slotOffsets[0][pool] is
	 * the absolute selection and stays between rangeStart and rangeStart+2. Every key ends by
	 * dirtying the whole area of both lists.
	 */
	public void handleScrollKey(int key) {
		if (key == -1) {
			// For key -1, the selection moves up inside the window. At the top row, the window
			// moves up one entry and the selection moves with it. With rangeStart > 0 the modulo
			// just gives rangeStart-1, so 3 becomes 2, for example.
			if (GameCanvas.slotOffsets[0][GameCanvas.activePool] - GameCanvas.rangeStart[GameCanvas.activePool] > 0) {
				--GameCanvas.slotOffsets[0][GameCanvas.activePool];
			} else if (GameCanvas.rangeStart[GameCanvas.activePool] > 0) {
				GameCanvas.rangeStart[GameCanvas.activePool] = (GameCanvas.rangeStart[GameCanvas.activePool]
						+ GameCanvas.poolSize - 1) % GameCanvas.poolSize;
				GameCanvas.slotOffsets[0][GameCanvas.activePool] = GameCanvas.rangeStart[GameCanvas.activePool];
			}
		} else if (key == -6) {
			// Moving down shifts the window only while rangeStart+3 < poolSize, keeping the
			// selection on the window's last row.
			if (GameCanvas.slotOffsets[0][GameCanvas.activePool] - GameCanvas.rangeStart[GameCanvas.activePool] < 2) {
				++GameCanvas.slotOffsets[0][GameCanvas.activePool];
			} else if (GameCanvas.rangeStart[GameCanvas.activePool] + 3 < GameCanvas.poolSize) {
				GameCanvas.rangeStart[GameCanvas.activePool] = (GameCanvas.rangeStart[GameCanvas.activePool]
						+ 1) % GameCanvas.poolSize;
				GameCanvas.slotOffsets[0][GameCanvas.activePool] = GameCanvas.rangeStart[GameCanvas.activePool] + 3 - 1;
			}
		} else if (key == -20) {
			// The first confirm moves to the second list and resets its selection and window to
			// the top. The second confirm picks random entries and queues screen 53.
			if (GameCanvas.activePool == 1) {
				// Each side gets a random pick that differs from its chosen one. This loop never
				// ends unless poolSize is at least 2.
				do {
					GameCanvas.slotOffsets[1][0] = super.randomBelow(GameCanvas.poolSize);
				} while (GameCanvas.slotOffsets[1][0] == GameCanvas.slotOffsets[0][0]);
				do {
					GameCanvas.slotOffsets[1][1] = super.randomBelow(GameCanvas.poolSize);
				} while (GameCanvas.slotOffsets[1][1] == GameCanvas.slotOffsets[0][1]);
				super.setPendingScreen(53);
			} else {
				GameCanvas.activePool = 1;
				GameCanvas.slotOffsets[0][1] = 0;
				GameCanvas.rangeStart[1] = 0;
			}
		} else if (key == 1000) {
			// Back from the second list returns to the first and leaves the second list's values
			// as they are. The next confirm resets them anyway. Back from the first list leaves to
			// screen 62 in seasonMode 1 and to screen 51 otherwise.
			if (GameCanvas.activePool == 1) {
				GameCanvas.activePool = 0;
			} else {
				if (GameCanvas.seasonMode == 1) {
					super.setPendingScreen(62);
				} else {
					super.setPendingScreen(51);
				}
			}
		}
		super.markDirty(GameCanvas.midX - 4, GameCanvas.midY + 19, 128,
				GameCanvas.screenHeight - (GameCanvas.midY + 19));
	}

	/**
	 * On the first tick it draws the lineup frame and then prepares the match with initLineups,
	 * setupMatch and advanceInning, in that order. This happens before the lineup is painted.
	 * messageShown is cleared afterwards.
	 */
	public void onShow() {
		if (GameCanvas.screenTicks == 0) {
			drawPlayerPanel();
			super.initLineups();
			super.setupMatch();
			super.advanceInning();
			super.markAllDirty();
			GameCanvas.messageShown = false;
		}
	}

	/**
	 * Shows one side's 14-row lineup, with five rows visible at a time. screenId 53 shows side 0
	 * and screenId 54 shows side 1, and screenId - 53 indexes both sideTeams and slotOffsets.
	 * Entry 0 is record 144+slotOffsets[side][0] and entry 1 is record 152+slotOffsets[side][1].
	 * Entries 2 to 10 come from computeNameIndex, entry 11 from pitcherSlot, and entries 12 and 13
	 * from computeRecordIndex with slots 4 and 5.
	 */
	public void paintList(Graphics graphics) {
		GraphicsUtil.drawImageIfVisible(graphics, 0, 0, GameCanvas.backBuffer);
		final int slot = GameCanvas.sideTeams[GameCanvas.screenId - 53];
		// midY is raised by 10 for the whole loop, so every row and every super draw call sees the
		// shifted value. It is put back after the loop. Leaving out the restore would move the
		// screen down another 10 px on every paint.
		GameCanvas.midY += 10;
		for (int entry = GameCanvas.scrollTop; entry < GameCanvas.scrollTop + 5; ++entry) {
			// Entries 0, 2 and 11 start a group, with a rounded cap on top and a filled lower
			// edge. Entries 1, 10 and 13 end a group, with the cap raised 1 px and a filled upper
			// edge. The entries between them get a plain 17 px bar, so the groups 0-1, 2-10 and
			// 11-13 look joined.
			if (entry == 0 || entry == 2 || entry == 11) {
				GraphicsUtil.drawTabCap(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop), 12, 16, true, 9301);
				GraphicsUtil.fillRect(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) + 11, 12, 5, 9301);
			} else if (entry == 1 || entry == 10 || entry == 13) {
				GraphicsUtil.drawTabCap(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) - 1, 12, 16, true, 9301);
				GraphicsUtil.fillRect(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) - 1, 12, 5, 9301);
			} else {
				GraphicsUtil.fillRect(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) - 1, 12, 17, 9301);
			}
			// Entries 0 and 1 get coloured bands in the same two colours that paintEntries uses
			// for the side 0 and side 1 highlights.
			if (entry < 2) {
				GameCanvas.arrowSheet.drawFrame(graphics, GameCanvas.midX - 4,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) + 1, 5);
				GraphicsUtil.fillRect(graphics, GameCanvas.midX + 9,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop), 65, 15,
						entry == 0 ? 16758272 : 11992832);
				GraphicsUtil.drawHorizontalCap(graphics, GameCanvas.midX + 75,
						GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop), 49, 15, false,
						entry == 0 ? 9596160 : 499200);
			}
			if (entry == 1 || entry >= 2 && entry <= 10) {
				if (entry == 1) {
					GameCanvas.recordIndex = 152 + GameCanvas.slotOffsets[GameCanvas.screenId - 53][1];
				} else {
					// Entries 2 to 10 are numbered 1 to 9 by entry - 1.
					super.drawNumber(graphics, GameCanvas.midX - 1,
							GameCanvas.midY + 30 + 17 * (entry - GameCanvas.scrollTop) + 2, entry - 1, 1, 0);
					GameCanvas.recordIndex = super.computeNameIndex(GameCanvas.screenId - 53, entry - 2);
				}
				String name;
				// The custom player replaces a row when this side's team is customPlayerTeam and
				// the batting slot equals playerSlot, or when the team is 8 and the record is
				// customRecordIndex. For entry 1, entry - 2 is -1.
				if (slot == GameCanvas.customPlayerTeam && entry - 2 == GameCanvas.playerSlot
						|| slot == 8 && GameCanvas.recordIndex == GameCanvas.customRecordIndex) {
					name = GameCanvas.customPlayerName;
					super.drawNumber(graphics, GameCanvas.midX + 94,
							GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop),
							GameCanvas.atBats == 0 ? 0 : 1000 * GameCanvas.hits / GameCanvas.atBats, 3, 0);
					super.drawNumber(graphics, GameCanvas.midX + 115,
							GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop), GameCanvas.homeRuns, 2, 0);
				} else {
					name = new String(GameCanvas.nameTable, GameCanvas.recordIndex * 11,
							super.findLength(GameCanvas.nameTable, GameCanvas.recordIndex * 11, 11));
					super.drawNumber(graphics, GameCanvas.midX + 94,
							GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop),
							GameCanvas.playerData[GameCanvas.recordIndex] & 0x1FF, 3, 0);
					super.drawNumber(graphics, GameCanvas.midX + 115,
							GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop),
							GameCanvas.playerData[GameCanvas.recordIndex] >> 9 & 0x7F, 2, 0);
				}
				super.drawTextCenteredColor(graphics, GameCanvas.midX + 41,
						GameCanvas.midY + 34 + 17 * (entry - GameCanvas.scrollTop), name, 0);
				GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX + 76,
						GameCanvas.midY + 39 + 17 * (entry - GameCanvas.scrollTop), 3, 3, 75, 0);
				GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX + 102,
						GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop), 5, 9, 70, 0);
			} else {
				// Entry 11 has its own label strip. Entries 12 and 13 map to lineup slots 4 and 5
				// through 4 + (entry - 12).
				if (entry == 11) {
					GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX - 3,
							GameCanvas.midY + 32 + 17 * (entry - GameCanvas.scrollTop), 11, 9, 85, 0);
					GameCanvas.recordIndex = super.computeRecordIndex(GameCanvas.screenId - 53,
							GameCanvas.pitcherSlot[GameCanvas.screenId - 53]);
				} else if (entry == 0) {
					GameCanvas.recordIndex = 144 + GameCanvas.slotOffsets[GameCanvas.screenId - 53][0];
				} else {
					GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX - 1,
							GameCanvas.midY + 32 + 17 * (entry - GameCanvas.scrollTop), 7, 9, 78, 0);
					GameCanvas.recordIndex = super.computeRecordIndex(GameCanvas.screenId - 53, 4 + (entry - 12));
				}
				final String nameText = new String(GameCanvas.nameTable, GameCanvas.recordIndex * 11,
						super.findLength(GameCanvas.nameTable, GameCanvas.recordIndex * 11, 11));
				super.drawTextCenteredColor(graphics, GameCanvas.midX + 41,
						GameCanvas.midY + 34 + 17 * (entry - GameCanvas.scrollTop), nameText, 0);
				GraphicsUtil.drawImageInClip(graphics, GameCanvas.digitStrip, GameCanvas.midX + 95,
						GameCanvas.midY + 39 + 17 * (entry - GameCanvas.scrollTop), 3, 3, 75, 0);
				// These rows show the 9-bit field at bit 19 twice: divided by 100 as one digit,
				// and again with two digits. A stored value of 145 gives 1 for the first number.
				super.drawNumber(graphics, GameCanvas.midX + 87,
						GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop),
						(GameCanvas.playerData[GameCanvas.recordIndex] >> 19 & 0x1FF) / 100, 1, 0);
				super.drawNumber(graphics, GameCanvas.midX + 106,
						GameCanvas.midY + 33 + 17 * (entry - GameCanvas.scrollTop),
						GameCanvas.playerData[GameCanvas.recordIndex] >> 19 & 0x1FF, 2, 0);
			}
		}
		GameCanvas.midY -= 10;
		// At the two ends of the scroll range, scrollTop 0 and scrollTop 9, a 9x7 patch of
		// backBuffer is copied to cellX+50. It comes from cellX+59 at the top and from cellX+108
		// at the bottom.
		if (GameCanvas.scrollTop == 0) {
			GraphicsUtil.drawImageInClip(graphics, GameCanvas.backBuffer, GameCanvas.cellX + 59,
					GameCanvas.cellY + 187, 9, 7, GameCanvas.cellX + 50, GameCanvas.cellY + 187);
		}
		if (GameCanvas.scrollTop == 9) {
			GraphicsUtil.drawImageInClip(graphics, GameCanvas.backBuffer, GameCanvas.cellX + 108,
					GameCanvas.cellY + 187, 9, 7, GameCanvas.cellX + 50, GameCanvas.cellY + 187);
		}
		super.drawSelectButton(graphics);
		super.drawMenuButton(graphics);
	}

	/**
	 * scrollTop stays between 0 and 9, so the five visible rows never go past entry 13. Confirm on
	 * screen 53 goes to side 1's lineup from the top. Confirm on screen 54 starts the match: it
	 * shows the message, sets match state 1 and queues screen 200.
	 */
	public void handlePageKey(int key) {
		if (key == -1) {
			if (GameCanvas.scrollTop > 0) {
				--GameCanvas.scrollTop;
				super.markDirty(GameCanvas.midX - 4, GameCanvas.midY + 30, 128,
						GameCanvas.screenHeight - (GameCanvas.midY + 30));
			}
		} else if (key == -6) {
			if (GameCanvas.scrollTop + 5 < 14) {
				++GameCanvas.scrollTop;
				super.markDirty(GameCanvas.midX - 4, GameCanvas.midY + 30, 129,
						GameCanvas.screenHeight - (GameCanvas.midY + 30));
			}
		} else if (key == -20) {
			if (GameCanvas.screenId == 53) {
				GameCanvas.scrollTop = 0;
				super.setPendingScreen(54);
			} else {
				super.showMessage();
				super.setPendingMatchState(1);
				super.setPendingScreen(200);
			}
		} else if (key == 1000) {
			// Back from screen 54 returns to side 0's lineup from the top. Back from screen 53
			// goes to screen 52 without resetting scrollTop.
			if (GameCanvas.screenId == 54) {
				GameCanvas.scrollTop = 0;
				super.setPendingScreen(53);
			} else {
				super.setPendingScreen(52);
			}
		}
	}

	/**
	 * On the first tick it redraws the card strip with sideTeams[1]. This covers the sideTeams[0]
	 * card that drawPlayerPanel drew in the same place.
	 */
	public void enterResult() {
		if (GameCanvas.screenTicks == 0) {
			drawPlayerCard(GameCanvas.sideTeams[1]);
			super.markAllDirty();
			GameCanvas.messageShown = false;
		}
	}

	/**
	 * Draws into backBuffer, not onto the screen. It clears a 128x15 strip to colour 0 and then
	 * draws the team's icon and label, so the result appears only after the caller marks it dirty
	 * and the next paint copies backBuffer.
	 */
	public void drawPlayerCard(int index) {
		GraphicsUtil.fillRect(GameCanvas.backGraphics, GameCanvas.midX - 4, GameCanvas.midY + 24, 128, 15, 0);
		super.drawSmallIcon(GameCanvas.backGraphics, GameCanvas.midX - 2, GameCanvas.midY + 25, index);
		super.drawLabelSprite(GameCanvas.backGraphics, GameCanvas.midX + 30, GameCanvas.midY + 27, index, true);
	}

	/**
	 * Builds the team-grid background that paintRollPanel copies. There is one tile per team, 0 to
	 * teamCount-1. Indexes 0 to 3 fill the left column and 4 and up fill the right column, and
	 * each tile shows smallIconSprite frame i. The row spacing is 20 and 19 px in seasonMode 1 and
	 * 21 and 17 px in seasonMode 0.
	 */
	public void drawBoardFrame() {
		super.renderScoreboard(64, 7);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 8, GameCanvas.panelTop + 7, 10);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 31, GameCanvas.panelTop + 7, 11);
		GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX, GameCanvas.midY + 26, 54, 92, 9301);
		GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 2, GameCanvas.midY + 28, 50, 88, 37631);
		GraphicsUtil.fillRect(GameCanvas.backGraphics, GameCanvas.midX + 16, GameCanvas.midY + 43, 22, 57, 56319);
		if (GameCanvas.seasonMode == 1) {
			for (int i = 0; i < GameCanvas.teamCount; ++i) {
				GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, i < 4 ? GameCanvas.midX + 7 : GameCanvas.midX + 29,
						i < 4 ? GameCanvas.midY + 37 + 20 * i : GameCanvas.midY + 33 + 19 * (i - 4), 18, 15, 9301);
				GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, i < 4 ? GameCanvas.midX + 8 : GameCanvas.midX + 30,
						i < 4 ? GameCanvas.midY + 38 + 20 * i : GameCanvas.midY + 34 + 19 * (i - 4), 16, 13, 16777131);
				GameCanvas.smallIconSprite.drawFrame(GameCanvas.backGraphics,
						i < 4 ? GameCanvas.midX + 9 : GameCanvas.midX + 31,
						i < 4 ? GameCanvas.midY + 39 + 20 * i : GameCanvas.midY + 35 + 19 * (i - 4), i);
			}
			// seasonMode 1 draws a single preview box at midY+51. seasonMode 0 draws two boxes, at
			// midY+26 and midY+75, for the two picks that paintRollPanel fills in.
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 51, 62, 30,
					37631);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 79, 62, 14,
					56319);
			GraphicsUtil.drawHorizontalLine(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 79, 62,
					56319);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 59, GameCanvas.midY + 80, 60, 12,
					9301);
			super.drawIcon(GameCanvas.backGraphics, GameCanvas.midX + 104, GameCanvas.midY + 53, 0);
		} else {
			for (int i = 0; i < GameCanvas.teamCount; ++i) {
				GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, i < 4 ? GameCanvas.midX + 7 : GameCanvas.midX + 29,
						i < 4 ? GameCanvas.midY + 34 + 21 * i : GameCanvas.midY + 30 + 17 * (i - 4), 18, 15, 9301);
				GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, i < 4 ? GameCanvas.midX + 8 : GameCanvas.midX + 30,
						i < 4 ? GameCanvas.midY + 35 + 21 * i : GameCanvas.midY + 31 + 17 * (i - 4), 16, 13, 16777131);
				GameCanvas.smallIconSprite.drawFrame(GameCanvas.backGraphics,
						i < 4 ? GameCanvas.midX + 9 : GameCanvas.midX + 31,
						i < 4 ? GameCanvas.midY + 36 + 21 * i : GameCanvas.midY + 32 + 17 * (i - 4), i);
			}
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 26, 62, 15,
					56319);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 40, 62, 29,
					37631);
			GraphicsUtil.drawHorizontalLine(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 40, 62,
					37631);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 59, GameCanvas.midY + 27, 60, 12,
					9301);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 75, 62, 30,
					37631);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 104, 62, 14,
					56319);
			GraphicsUtil.drawHorizontalLine(GameCanvas.backGraphics, GameCanvas.midX + 58, GameCanvas.midY + 104, 62,
					56319);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 59, GameCanvas.midY + 105, 60, 12,
					9301);
		}
		GameCanvas.panelState = -1;
	}

	/**
	 * Builds the background for the side and cell screen. The two side boxes at midX+22 and
	 * midX+62 are where paintSelection draws its playerHalf border. Below them is the eight-cell
	 * grid with column 1 left out, which gives six cells. Column 2 is shifted 10 px left, and
	 * every cell is drawn at the flat y+81 position.
	 */
	public void drawRollFrame() {
		super.renderScoreboard(75, 7);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX + 6, GameCanvas.midY + 22, 108, 33,
				9301);
		GraphicsUtil.drawTabCap(GameCanvas.backGraphics, GameCanvas.midX + 8, GameCanvas.midY + 24, 13, 29, true,
				37631);
		GraphicsUtil.drawTabCap(GameCanvas.backGraphics, GameCanvas.midX + 99, GameCanvas.midY + 24, 13, 29, false,
				37631);
		super.drawIcon(GameCanvas.backGraphics, GameCanvas.midX + 15, GameCanvas.midY + 26, 0);
		super.drawIcon(GameCanvas.backGraphics, GameCanvas.midX + 100, GameCanvas.midY + 26, 1);
		GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 22, GameCanvas.midY + 24, 36, 29,
				56319);
		GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 62, GameCanvas.midY + 24, 36, 29,
				56319);
		super.drawIconBox(GameCanvas.backGraphics, GameCanvas.midX + 23, GameCanvas.midY + 25,
				GameCanvas.sideTeams[0], 9633791);
		super.drawIconBox(GameCanvas.backGraphics, GameCanvas.midX + 63, GameCanvas.midY + 25,
				GameCanvas.sideTeams[1], 9633791);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX + 7, GameCanvas.midY + 57, 106, 65,
				9301);
		GraphicsUtil.drawRoundedBorder(GameCanvas.backGraphics, GameCanvas.midX + 7, GameCanvas.midY + 60, 106, 15,
				37631);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX + 9, GameCanvas.midY + 77, 102, 43,
				37631);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX + 17, GameCanvas.midY + 77, 86, 43,
				56319);
		for (int i = 0; i < 8; ++i) {
			if (i % 4 != 1) {
				int shift;
				if (i % 4 == 2) {
					shift = -10;
				} else {
					shift = 0;
				}
				GraphicsUtil.drawRoundedBorder(GameCanvas.backGraphics,
						GameCanvas.midX + 21 + 20 * (i % 4) + shift,
						GameCanvas.midY + 80 + 19 * (i / 4), 18, 18, 9301);
				GameCanvas.digitSheet.drawFrame(GameCanvas.backGraphics,
						GameCanvas.midX + 22 + 20 * (i % 4) + shift,
						GameCanvas.midY + 81 + 19 * (i / 4), 16);
				GameCanvas.digitSheet.drawFrame(GameCanvas.backGraphics,
						GameCanvas.midX + 22 + 20 * (i % 4) + shift,
						GameCanvas.midY + 81 + 19 * (i / 4), 2 * i);
				GameCanvas.digitSheet.drawFrame(GameCanvas.backGraphics,
						GameCanvas.midX + 22 + 20 * (i % 4) + shift,
						GameCanvas.midY + 81 + 19 * (i / 4), 2 * i + 1);
			}
		}
	}

	/**
	 * Builds the two-list background that paintEntries draws over. Cells 0 to 5 are split by i/3
	 * into the left column (x midX-2) and the right column (x midX+63), and by i%3 into three rows
	 * 27 px apart.
	 */
	public void drawTurnFrame() {
		super.renderScoreboard(96, 3);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 8, GameCanvas.panelTop + 7, 17);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 35, GameCanvas.panelTop + 7,
				18);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 64, GameCanvas.panelTop + 7,
				11);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX - 4, GameCanvas.midY + 36, 63, 88,
				9301);
		GraphicsUtil.drawBeveledBox(GameCanvas.backGraphics, GameCanvas.midX + 61, GameCanvas.midY + 36, 63, 88,
				9301);
		GraphicsUtil.fillRect(GameCanvas.backGraphics, GameCanvas.midX - 4, GameCanvas.midY + 37, 63, 4, 9301);
		GraphicsUtil.fillRect(GameCanvas.backGraphics, GameCanvas.midX + 61, GameCanvas.midY + 37, 63, 4, 9301);
		GraphicsUtil.drawHorizontalLine(GameCanvas.backGraphics, GameCanvas.midX - 3, GameCanvas.midY + 36, 61, 9301);
		GraphicsUtil.drawHorizontalLine(GameCanvas.backGraphics, GameCanvas.midX + 62, GameCanvas.midY + 36, 61, 9301);
		for (int i = 0; i < 6; ++i) {
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics,
					GameCanvas.midX - 2 + 65 * (i / 3), GameCanvas.midY + 38 + 27 * (i % 3), 59, 26, 37631);
			GraphicsUtil.fillRoundedRect(GameCanvas.backGraphics, GameCanvas.midX + 65 * (i / 3),
					GameCanvas.midY + 52 + 27 * (i % 3), 55, 11, 9301);
			if (i < 3) {
				super.drawNumber(GameCanvas.backGraphics, GameCanvas.midX + 18,
						GameCanvas.midY + 53 + 27 * (i % 3), 0, 1, 0);
				GraphicsUtil.drawImageInClip(GameCanvas.backGraphics, GameCanvas.digitStrip, GameCanvas.midX + 25,
						GameCanvas.midY + 59 + 27 * (i % 3), 3, 3, 75, 0);
			} else {
				GraphicsUtil.drawImageInClip(GameCanvas.backGraphics, GameCanvas.digitStrip, GameCanvas.midX + 94,
						GameCanvas.midY + 53 + 27 * (i % 3), 5, 9, 70, 0);
			}
		}
		super.drawSelectButton(GameCanvas.backGraphics);
		super.drawMenuButton(GameCanvas.backGraphics);
	}

	/**
	 * Builds the lineup background: the side 0 card and five row bars 17 px apart starting at
	 * midY+40. That matches the first visible row of paintList, since midY+10+30 is midY+40.
	 */
	public void drawPlayerPanel() {
		super.renderScoreboard(76, 5);
		GraphicsUtil.drawImageIfVisible(GameCanvas.backGraphics, GameCanvas.panelLeft + 6, GameCanvas.panelTop + 4,
				GameCanvas.infoImage);
		GameCanvas.smallSheet.drawFrame(GameCanvas.backGraphics, GameCanvas.panelLeft + 30, GameCanvas.panelTop + 7,
				14);
		drawPlayerCard(GameCanvas.sideTeams[0]);
		for (int i = 0; i < 5; ++i) {
			GraphicsUtil.fillRect(GameCanvas.backGraphics, GameCanvas.midX + 9, GameCanvas.midY + 40 + 17 * i, 65, 15,
					9633791);
			GraphicsUtil.drawHorizontalCap(GameCanvas.backGraphics, GameCanvas.midX + 75,
					GameCanvas.midY + 40 + 17 * i, 49, 15, false, 56319);
		}
	}

	// picks a team other than the user's and packs it with two random values
	public void rollDice() {
		int opponent;
		// Keeps rolling while the result equals playerTeam, so teamCount must be at least 2 for
		// the loop to end.
		do {
			opponent = super.randomBelow(GameCanvas.teamCount);
		} while (opponent == GameCanvas.playerTeam);
		// The opponent is stored from bit 10 upward, and two values from 0 to 5 are stored in bits
		// 5-9 and 0-4. For example, opponent 3 with rolls 2 and 5 gives 3072 + 64 + 5 = 3141.
		GameCanvas.seasonSeed = opponent << 10 | super.randomBelow(6) << 5 | super.randomBelow(6);
	}

	public void loadImages() {
		GameCanvas.digitStrip = super.loadImage("f1");
		GameCanvas.smallSheet = super.loadSprite("e1");
		// The palette variant is customPlayerTeam*3 + customBatterType, read at load time. For
		// example, team 2 with type 1 uses variant 7, and later changes to those fields do not
		// reload the image.
		GameCanvas.infoImage = super.loadPaletteImage("e9", GameCanvas.customPlayerTeam * 3 + GameCanvas.customBatterType);
		GameCanvas.iconSprite = super.loadSprite("f8");
		GameCanvas.labelSprite = super.loadSprite("g1");
		GameCanvas.menuIconSprite = super.loadSprite("f0");
		GameCanvas.smallIconSprite = super.loadSprite("f9");
		GameCanvas.cursorSprite = super.loadSprite("f2");
		GameCanvas.digitSheet = super.loadSprite("e0");
		GameCanvas.arrowSheet = super.loadSprite("e3");
	}

	/**
	 * Releases each non-null sprite and sets its field to null, and simply drops the two images. A
	 * second call therefore skips everything already released. collectGarbage runs only after
	 * every reference has been cleared.
	 */
	public void releaseImages() {
		GameCanvas.digitStrip = null;
		GameCanvas.infoImage = null;
		if (GameCanvas.smallSheet != null) {
			GameCanvas.smallSheet.release();
			GameCanvas.smallSheet = null;
		}
		if (GameCanvas.iconSprite != null) {
			GameCanvas.iconSprite.release();
			GameCanvas.iconSprite = null;
		}
		if (GameCanvas.labelSprite != null) {
			GameCanvas.labelSprite.release();
			GameCanvas.labelSprite = null;
		}
		if (GameCanvas.menuIconSprite != null) {
			GameCanvas.menuIconSprite.release();
			GameCanvas.menuIconSprite = null;
		}
		if (GameCanvas.smallIconSprite != null) {
			GameCanvas.smallIconSprite.release();
			GameCanvas.smallIconSprite = null;
		}
		if (GameCanvas.cursorSprite != null) {
			GameCanvas.cursorSprite.release();
			GameCanvas.cursorSprite = null;
		}
		if (GameCanvas.digitSheet != null) {
			GameCanvas.digitSheet.release();
			GameCanvas.digitSheet = null;
		}
		if (GameCanvas.arrowSheet != null) {
			GameCanvas.arrowSheet.release();
			GameCanvas.arrowSheet = null;
		}
		super.collectGarbage();
	}
}
