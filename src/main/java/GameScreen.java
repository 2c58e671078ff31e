import javax.microedition.lcdui.Graphics;

/**
 * The in-match screen. Screen 150 sets up a home run derby or resumes a saved match and hands
 * over to screen 200, where updateState runs the match one state a frame:
 * 1 load, 2 line score between halves, 3 next batter, 4 aim, 5 windup, 6 pitch on its way,
 * 7 pitch result, 9 computer at-bats (My League), 11 ball in play, 19 end of the match.
 * The rules are GameCanvas's own: countBall, countStrike, countOut, advanceInning and, for
 * the computer's at-bats in My League, stepPitch.
 */
class GameScreen extends GameCanvas {

	// Text ids of the calls: ball, strike, foul, out, single, double, triple, home run, walk,
	// strikeout. playCall is an index into this table.
	static final int[] CALL_TEXTS = { 72, 71, 78, 79, 161, 162, 163, 92, 93, 94 };

	// Pitcher flag bits of the four pitches picked with 1, 3, 7 and 9 (see updateFlags).
	static final int[] PITCH_FLAGS = { 8, 4, 2, 64 };

	public GameScreen(Baseball2007 midlet) {
		super(midlet);
		// A new screen starts with no state, so the first setState always runs.
		matchState = -1;
	}

	/**
	 * Each state counts its own frames from zero, and a fire press from the state before does not
	 * skip the new one.
	 */
	public void setState(int id) {
		matchState = id;
		screenTicks = 0;
		firePressed = false;
	}

	/**
	 * Screen 150: a derby starts here, a saved exhibition or season match is restored here. The
	 * derby branch of setupMatch neither clears gameOver nor asks for a batter, so both are set.
	 */
	public void startTurn() {
		if (gameMode == 2) {
			setupMatch();
			gameOver = false;
			needNextBatter = true;
			derbyPenalty = true;
			advanceInning();
		} else if (loadGame() == 1) {
			loadBatterAndPitcher();
			gameOver = false;
			needNextBatter = false;
			loadSideInfo(sideTeams[1 - playerHalf]);
		} else {
			prepareGame();
			return;
		}
		setPendingMatchState(1);
		setPendingScreen(200);
	}

	public void updateState() {
		gcAfterFrame = false;
		switch (matchState) {
		case 1:
			loadMatchImages();
			soundManager.stopPlayback();
			messageShown = false;
			// The derby has no line score and goes straight to its next batter.
			setPendingMatchState(gameMode == 2 ? 3 : 2);
			break;
		case 2:
			// Frame 0 runs once on entering the state. The panel then stays 31 frames, or until
			// fire from the third frame on.
			if (screenTicks == 0) {
				loadPitcherImage();
				// The match is saved at the start of every half, with the mask advanceInning
				// uses for the first one, so "continue" resumes it there.
				if (gameMode == 0) {
					saveGame(0x10111);
				}
			} else if (screenTicks > 30 || firePressed && screenTicks > 2) {
				setPendingMatchState(gameMode == 3 ? 9 : 3);
			}
			break;
		case 3:
			// A new batter comes up only after an at-bat has ended; after a ball, strike or foul
			// the same one stays up.
			if (needNextBatter) {
				advanceBatter();
			}
			if (batterChanged) {
				loadBatterImages();
				batterChanged = false;
			}
			// The aim and the bat cursor start in the middle of the zone; a zone from 60 to 100
			// gives 80.
			aimX = batX = viewMidX;
			aimY = batY = zoneTop + (zoneBottom - zoneTop) / 2;
			pitchKind = 0;
			// -1 means no swing yet, which resolvePitch and paintPitch both test.
			swingTick = -1;
			setPendingMatchState(4);
			break;
		case 4:
			// The computer pitches after a short wait, so the batter can move into place.
			if (!humanPitches() && screenTicks >= 10) {
				throwPitch();
			}
			break;
		case 5:
			// The windup lasts 4 frames.
			if (screenTicks >= 4) {
				setPendingMatchState(6);
			}
			break;
		case 6:
			if (screenTicks >= flightTicks) {
				resolvePitch();
			}
			break;
		case 7:
			if (screenTicks == 0) {
				applyCall();
			} else if (screenTicks > 12 || firePressed && screenTicks > 2) {
				afterPlay();
			}
			break;
		case 9:
			// My League: the computer plays every at-bat but the player's own, one pitch every
			// third frame.
			if (screenTicks % 3 == 2) {
				if (outs == 3) {
					endHalf();
				} else if (stepPitch()) {
					setPendingMatchState(3);
				}
			}
			break;
		case 11:
			cameraOffsetX = clampCamera(flightX(), cameraOffsetX, viewWidth, 330, 40);
			cameraOffsetY = clampCamera(flightY(), cameraOffsetY, viewHeight, 280, 40);
			// Timed by stateTicks, which resolvePitch zeroes. The flight takes 14 ticks and the
			// call shows from tick 13, so the play ends after tick 22, or on fire after tick 4.
			if (stateTicks > 22 || firePressed && stateTicks > 4) {
				applyCall();
				afterPlay();
			}
			break;
		case 19:
			if (screenTicks == 0) {
				endMatch();
			} else if (screenTicks > 50 || firePressed && screenTicks > 5) {
				handOver();
			}
			break;
		default:
			break;
		}
		// The still parts of the view go into the back buffer here, on the game thread.
		int view = (matchState == 2 || matchState == 19) && gameMode != 2 ? 2 : 10;
		if (sheetsLoaded && panelState != view) {
			if (view == 2) {
				drawLineScore();
			} else {
				drawPitchField();
			}
			panelState = view;
		}
		markAllDirty();
	}

	public void handleKey(int key) {
		if (busyState != 0) {
			handleMenuKey(key);
			return;
		}
		if (key == 1000) {
			// The menu does not open while loading or once the match has ended. The marked area is
			// the box paintScene draws for it.
			if (matchState > 1 && matchState != 19) {
				busyState = 1;
				menuRow = 0;
				markDirty(viewLeft, viewTop + viewHeight - 82, 81, 82);
			}
			return;
		}
		// The arrow keys move by 3 pixels a press.
		int dx = key == -2 ? -3 : key == -5 ? 3 : 0;
		int dy = key == -1 ? -3 : key == -6 ? 3 : 0;
		if (matchState == 4 && humanPitches()) {
			// The aim stays within 34 of the middle across, which is 14 past either side of the
			// 40-wide zone, and within 14 above or below the zone.
			aimX = Math.max(viewMidX - 34, Math.min(viewMidX + 34, aimX + dx));
			aimY = Math.max(zoneTop - 14, Math.min(zoneBottom + 14, aimY + dy));
			if (key == KEY_NUM1 || key == KEY_NUM3 || key == KEY_NUM7 || key == KEY_NUM9) {
				pitchKind = key == KEY_NUM1 ? 0 : key == KEY_NUM3 ? 1 : key == KEY_NUM7 ? 2 : 3;
			} else if (key == -20) {
				throwPitch();
			}
		} else if (matchState >= 4 && matchState <= 6 && humanBats()) {
			batX = Math.max(batLeft, Math.min(batLeft + batRange, batX + dx));
			batY = Math.max(zoneTop, Math.min(plateY, batY + dy));
			if (key == -20 && matchState == 6 && swingTick < 0) {
				swingTick = screenTicks;
			}
		} else if (key == -20) {
			firePressed = true;
		}
	}

	/** The in-match menu: resume, back to the main menu (dialog 26) or quit (dialog 25). */
	public void handleMenuKey(int key) {
		if (key == -1 || key == -6) {
			// Up and down wrap over the three rows; keys 1 to 3 pick a row and act at once.
			menuRow = wrapIndex(menuRow + (key == -1 ? -1 : 1), 3);
		} else if (key >= KEY_NUM1 && key <= KEY_NUM3) {
			menuRow = key - KEY_NUM1;
			key = -20;
		}
		if (key == -20 || key == KEY_NUM5) {
			if (menuRow == 0) {
				busyState = 0;
				markAllDirty();
			} else {
				openDialog(128, -1, false);
				dialogId = menuRow == 1 ? 26 : 25;
			}
		} else if (key == 1000) {
			busyState = 0;
			markAllDirty();
		}
		markDirty(viewLeft, viewTop + viewHeight - 82, 81, 82);
	}

	public boolean humanBats() {
		// In the derby the player bats only on his own turn.
		return battingSide == 0 && (gameMode != 2 || playerTurn);
	}

	public boolean humanPitches() {
		// Only mode 0 lets the player pitch; otherwise the computer throws after a wait in state
		// 4.
		return battingSide == 1 && gameMode == 0;
	}

	/**
	 * Starts the windup. The pitcher's control sets how far the ball may miss its aim; a pitch
	 * the pitcher owns (pitcherFlags) breaks twice as far, and the 9 pitch is slower and drops.
	 */
	public void throwPitch() {
		// With control 1, miss is 2: the player's aim scatters by up to 6, and the computer's
		// lands up to 32 across and 27 up or down from the zone's middle.
		int miss = 3 - pitcherControl;
		if (humanPitches()) {
			aimX += randomRange(-3 * miss, 3 * miss);
			aimY += randomRange(-3 * miss, 3 * miss);
		} else {
			pitchKind = randomBelow(4);
			aimX = viewMidX + randomRange(-24 - 4 * miss, 24 + 4 * miss);
			aimY = zoneTop + (zoneBottom - zoneTop) / 2 + randomRange(-21 - 3 * miss, 21 + 3 * miss);
		}
		// An owned pitch bends 6 plus pitcherBreak, any other 3 plus it. Pitch 1 breaks left, 2
		// right, 3 drops, and 0 goes straight.
		int bend = ((pitcherFlags & PITCH_FLAGS[pitchKind]) != 0 ? 6 : 3) + pitcherBreak;
		breakX = pitchKind == 1 ? -bend : pitchKind == 2 ? bend : 0;
		if (pitchKind == 3) {
			aimY += bend;
		}
		// Speed 90 flies 6 frames and speed 60 flies 11; pitch 3 adds three more.
		flightTicks = 6 + (90 - pitchSpeed) / 6 + (pitchKind == 3 ? 3 : 0);
		swingTick = -1;
		setPendingMatchState(5);
	}

	/**
	 * The pitch reaches the plate. A swing makes contact when it is at most two frames off and the
	 * bat is within reach (wider for a better average); two frames off goes foul. A fair ball is a
	 * hit or an out by the batter's average against the pitcher's rating, and a hit is a home run
	 * by the batter's home runs.
	 */
	public void resolvePitch() {
		// This is where the pitch crosses the plate, break included. The zone is the 40-wide box
		// drawPitchField draws.
		int endX = aimX + breakX;
		boolean inZone = pointInRect(endX, aimY, viewMidX - 20, zoneTop, 40, zoneBottom - zoneTop);
		int contact = -1;
		if (humanBats()) {
			if (swingTick >= 0) {
				// late is how many frames the swing is off flightTicks, and average 300 gives a
				// reach of 13 pixels. Contact 2 is fair, 1 foul, 0 a miss, and -1 no swing.
				int late = Math.abs(swingTick - flightTicks);
				int reach = 6 + batterAverage / 40;
				contact = late <= 2 && distanceSquared(batX, batY, endX, aimY) <= reach * reach ? (late == 2 ? 1 : 2) : 0;
			}
		} else if (randomBelow(100) < (inZone ? 70 : 20)) {
			swingTick = flightTicks;
			contact = randomBelow(100) < 55 + (batterAverage - 250) / 5 - (pitchSpeed - 50) / 2 - (inZone ? 0 : 30)
					? (randomBelow(3) == 0 ? 1 : 2) : 0;
		}
		if (contact < 0) {
			// A taken pitch is a strike in the zone and a ball outside. A miss becomes a strike
			// (1), and a foul stays 2.
			playCall = inZone ? 1 : 0;
		} else if (contact < 2) {
			playCall = contact + 1;
		} else {
			// Only the player's swing, on the exact frame, can be sweet.
			boolean sweet = humanBats() && swingTick == flightTicks;
			int roll = randomBelow(100);
			if (gameMode == 2) {
				// With 30 home runs and a sweet swing, 20 + 15 + 25 = 60 in 100 go out; anything
				// else is an out.
				playCall = roll < 20 + batterHomeRuns / 2 + (sweet ? 25 : 0) ? 7 : 3;
			} else if (roll < 28 + (batterAverage - 250) / 4 + (pitcherRating - 300) / 20 + (sweet ? 15 : 0)) {
				// Home runs shift the roll down. With 0 the split is 6 home runs, 3 triples, 17
				// doubles and 74 singles in 100; with 30 there are 16 home runs.
				roll = randomBelow(100) - batterHomeRuns / 3;
				playCall = roll < 6 ? 7 : roll < 9 ? 6 : roll < 26 ? 5 : 4;
			} else {
				playCall = 3;
			}
			// A double lands 170 from home, up to 85 to either side, and 1 nearer per 3 to the
			// side. tuningTable[123] and [124] is home plate, base 0 of paintField.
			int distance = playCall == 7 ? 240 : playCall == 6 ? 200 : playCall == 5 ? 170 : playCall == 4 ? 110
					: randomRange(60, 160);
			int side = randomRange(-distance / 2, distance / 2);
			landX = tuningTable[123] + side;
			landY = tuningTable[124] - distance + Math.abs(side) / 3;
			// The camera starts on home. State 11 applies the call itself, so state 7 is skipped.
			cameraOffsetX = tuningTable[123] - viewMidX;
			cameraOffsetY = 80;
			stateTicks = 0;
			setPendingMatchState(11);
			return;
		}
		setPendingMatchState(7);
	}

	/**
	 * Applies playCall to the count, the bases and the score. In the derby a home run scores and
	 * anything else the batter does costs a life (countStrike with derbyPenalty).
	 */
	public void applyCall() {
		// A ball costs nothing in the derby.
		if (gameMode == 2) {
			if (playCall == 7) {
				derbyScores[playerTurn ? 0 : 1]++;
			} else if (playCall != 0) {
				countStrike();
			}
			return;
		}
		boolean ownBatter = gameMode == 3 && battingSide == 0 && batterSlot[0] == playerSlot;
		if (playCall == 0) {
			// True on ball four: the walk forces runners on and shows as call 8.
			if (countBall()) {
				strikes = 0;
				advanceRunners(0);
				needNextBatter = true;
				playCall = 8;
			}
			return;
		} else if (playCall == 1) {
			// Only a third strike goes on, as a strikeout (9), to the out below.
			if (!countStrike()) {
				return;
			}
			playCall = 9;
		} else if (playCall == 2) {
			// A foul with two strikes leaves the count as it is.
			if (strikes < 2) {
				countStrike();
			}
			return;
		}
		if (playCall == 3 || playCall == 9) {
			playResult = 1;
			countOut();
		} else {
			// Calls 4 to 7 move the runners 1 to 4 bases and start a new count.
			advanceRunners(playCall - 3);
			strikes = 0;
			balls = 0;
		}
		needNextBatter = true;
		// My League counts the player's own at-bats in the round and the career, and the bases of
		// his hits make his match rating.
		if (ownBatter) {
			roundAtBats++;
			atBats++;
			if (playCall >= 4 && playCall <= 7) {
				roundHits++;
				hits++;
				// A single adds 1 and a home run 4.
				matchRating += playCall - 3;
			}
			if (playCall == 7) {
				roundHomeRuns++;
				homeRuns++;
			}
		}
	}

	/**
	 * Puts the batter on the bases as row 0, as stepPitch does, and moves every runner on by
	 * bases, or for a walk (0) only the runners forced by the one behind. A runner reaching base 4
	 * scores.
	 */
	public void advanceRunners(int bases) {
		// Rows are shifted from the back, so each row is copied on before it is overwritten. Field
		// 5 non-zero marks a row in use and field 2 is its base; flag bit 1 stays only on the new
		// batter.
		for (int row = 2; row >= 0; row--) {
			if (runners[row][5] != 0) {
				runners[row][8] = runners[row][8] & ~1;
				System.arraycopy(runners[row], 0, runners[row + 1], 0, 9);
			}
		}
		runners[0][2] = 0;
		runners[0][3] = 0;
		runners[0][5] = 20;
		// Bit 8 marks the special batter and 16 the player's own.
		runners[0][8] = 1 | (batterSpecial ? 8 : 0) | (battingSide == 0 && batterSlot[0] == playerSlot ? 16 : 0);
		for (int row = 0; row < 4; row++) {
			if (runners[row][5] != 0) {
				if (bases > 0) {
					runners[row][2] += bases;
				} else if (row == 0 || runners[row][2] == runners[row - 1][2]) {
					runners[row][2]++;
				}
				if (runners[row][2] >= 4) {
					for (int field = 0; field < 9; field++) {
						runners[row][field] = 0;
					}
					// Innings 1 to 9 fill columns 0 to 8, and every extra inning adds to column 8.
					inningRuns[battingSide][inning < 10 ? (inning - 1) % 9 : 8]++;
					teamRuns[battingSide]++;
				}
			}
		}
	}

	/**
	 * After a pitch: the derby goes on until the lives are gone; a match ends on a walk-off (the
	 * home side ahead in the 9th or later, or 10 ahead from the 7th), or goes to the next half,
	 * batter or pitch.
	 */
	public void afterPlay() {
		if (gameMode == 2) {
			// The derby ends once the player's lives are gone and, unless longDerby is set, the
			// other side's too.
			if (livesLeft[0] <= 0 && (longDerby || livesLeft[1] <= 0)) {
				setPendingMatchState(19);
			} else {
				setPendingMatchState(needNextBatter ? 3 : 4);
			}
		} else if (halfInning == 1 && (inning >= 9 && teamRuns[battingSide] > teamRuns[1 - battingSide]
				|| inning >= 7 && teamRuns[battingSide] - teamRuns[1 - battingSide] >= 10)) {
			setPendingMatchState(19);
		} else if (outs == 3) {
			endHalf();
		} else if (needNextBatter && gameMode == 3) {
			setPendingMatchState(9);
		} else {
			setPendingMatchState(needNextBatter ? 3 : 4);
		}
	}

	/** The third out: advanceInning decides whether the match is over. */
	public void endHalf() {
		advanceInning();
		setPendingMatchState(gameOver ? 19 : 2);
	}

	/** Once, when the match ends: the result is counted and saved. */
	public void endMatch() {
		if (gameMode == 2) {
			derbyRecord = Math.max(derbyRecord, derbyScores[0]);
			saveGame(0);
			openDialog(120, 2, true);
			dialogId = 8;
		} else if (gameMode == 3) {
			if (teamRuns[0] > teamRuns[1]) {
				matchRating++;
			}
		} else {
			resolveWinner();
			noSavedGame = true;
			saveGame(seasonMode == 1 ? 0x110 : 0x10);
		}
	}

	/** Leaves the match: to the main menu, the season screens or My League's result page. */
	public void handOver() {
		showMessage();
		if (gameMode == 3) {
			setPendingScreen(100);
			setPendingMenuIndex(12);
		} else if (seasonMode == 0) {
			setPendingScreen(4);
		} else if (seasonStage == 1 || seasonStage == 2) {
			prepareGame();
		} else {
			setPendingScreen(seasonStage == 3 ? 64 : 65);
		}
	}

	public void loadMatchImages() {
		smallIconSprite = loadSprite("f9");
		ballSprite = loadSprite("c0");
		runnerSprite = loadSprite("c1");
		catcherSprite = loadSprite("c2");
		umpireSprite = loadSprite("c3");
		specialBatterBodySprite = loadSprite("c8");
		specialBatterOverlaySprite = loadSprite("c9");
		for (int i = 0; i < 3; i++) {
			if (bonusSlots[i] != -1) {
				// Slot -1 is empty. Slot 2 of the second item without custom bats loads "itm5".
				bonusSprites[i] = loadSprite(new StringBuffer().append("itm").append((customBatsLeft ? 9 : 0) + 3 * i + bonusSlots[i]).toString());
			}
		}
		loadBatterImages();
		loadPitcherImage();
		// loadBatterImages has just run. panelState -1 redraws the back buffer, and sheetsLoaded
		// is set last so nothing paints with sheets not yet loaded.
		batterChanged = false;
		panelState = -1;
		sheetsLoaded = true;
	}

	/** The batter's body and overlay in his team's colours; a left-handed batter uses c6/c7. */
	public void loadBatterImages() {
		releaseSheet(batterBodySprite);
		releaseSheet(batterOverlaySprite);
		int team = sideTeams[battingSide];
		// There are six body and three overlay variants a team; team 2 with type 1 gives body 13
		// and overlay 7.
		int type = Math.min(batterType, 2);
		batterBodySprite = loadSpriteVariant(batterFlipped ? "c6" : "c4", team * 6 + type);
		batterOverlaySprite = loadSpriteVariant(batterFlipped ? "c7" : "c5", team * 3 + type);
	}

	public void loadPitcherImage() {
		releaseSheet(pitcherSprite);
		// This is the fielding side's pitcher.
		pitcherSprite = loadSpriteVariant("d1", sideTeams[1 - battingSide]);
	}

	public void releaseSheet(SpriteSheet sheet) {
		if (sheet != null) {
			sheet.release();
		}
	}

	public void reloadAll() {
		// Cleared first so paintScene and updateState stop using the sheets. The fields are nulled
		// so no sheet is released twice.
		sheetsLoaded = false;
		SpriteSheet[] sheets = { smallIconSprite, ballSprite, runnerSprite, catcherSprite, umpireSprite, batterBodySprite,
				batterOverlaySprite, specialBatterBodySprite, specialBatterOverlaySprite, pitcherSprite, bonusSprites[0], bonusSprites[1], bonusSprites[2] };
		for (int i = 0; i < sheets.length; i++) {
			releaseSheet(sheets[i]);
		}
		smallIconSprite = ballSprite = runnerSprite = catcherSprite = umpireSprite = null;
		batterBodySprite = batterOverlaySprite = specialBatterBodySprite = specialBatterOverlaySprite = pitcherSprite = null;
		bonusSprites[0] = bonusSprites[1] = bonusSprites[2] = null;
		busyState = 0;
		panelState = -1;
		collectGarbage();
	}

	public void paintScene(Graphics g) {
		if (!sheetsLoaded) {
			GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
			return;
		}
		if (panelState == 2) {
			GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
		} else if (matchState == 11) {
			paintField(g);
		} else {
			paintPitch(g);
		}
		if (busyState != 0) {
			int y = viewTop + viewHeight - 82;
			GraphicsUtil.drawBeveledBox(g, viewLeft, y, 81, 82, 9301);
			GraphicsUtil.drawBeveledBox(g, viewLeft + 2, y + 2, 77, 78, 37631);
			for (int i = 0; i < 3; i++) {
				GraphicsUtil.fillRoundedRect(g, viewLeft + 6, y + 10 + 22 * i, 69, 18, i == menuRow ? 14417919 : 56319);
				drawTextCenteredColor(g, viewLeft + 40, y + 14 + 22 * i, textTable.getString(i == 0 ? 215 : i == 1 ? 185 : 212), 0);
			}
		} else if (matchState > 1 && matchState != 19) {
			drawMenuLabel(g);
		}
	}

	/** The line score in the scoreboard panel: innings, runs per inning, and the total. */
	public void drawLineScore() {
		Graphics g = backGraphics;
		renderScoreboard(80, 0);
		drawTextAt(g, cellX + 8, cellY + 11, matchState == 19 ? textTable.getString(181)
				: new StringBuffer().append(halfInning == 0 ? "TOP " : "BOTTOM ").append(inning).toString(), 16777215);
		// From the 10th on, the 9 columns show the last 9 innings by their last digit: in the
		// 12th, 4 to 9, then 0, 1, 2.
		int last = inning > 9 ? 8 : inning - 1;
		for (int i = 0; i < 9; i++) {
			drawTextAt(g, cellX + 26 + 8 * i, cellY + 50, "" + (inning > 9 ? inning - 8 + i : i + 1) % 10, 16777215);
		}
		drawTextAt(g, cellX + 100, cellY + 50, "R", 16777215);
		for (int row = 0; row < 2; row++) {
			// The side that bats in the top halves is listed first.
			int side = row == 0 ? playerHalf : 1 - playerHalf;
			int y = cellY + 64 + 18 * row;
			drawSmallIcon(g, cellX + 6, y - 2, sideTeams[side]);
			for (int i = 0; i <= last; i++) {
				// The second row's current inning stays blank during a top half.
				if (i < last || row == 0 || halfInning == 1) {
					drawTextAt(g, cellX + 26 + 8 * i, y, "" + inningRuns[side][i], 16777215);
				}
			}
			drawTextAt(g, cellX + 100, y, "" + teamRuns[side], 16777215);
		}
		if (matchState == 19) {
			drawTextCenteredColor(g, cellX + 60, cellY + 120, textTable.getString(teamRuns[0] > teamRuns[1] ? 178
					: teamRuns[0] < teamRuns[1] ? 179 : 180), 16777215);
		}
	}

	/** The field seen from behind the plate, with the strike zone. */
	public void drawPitchField() {
		Graphics b = backGraphics;
		GraphicsUtil.fillRect(b, 0, 0, screenWidth, screenHeight, 3117630);
		GraphicsUtil.fillRect(b, 0, 0, screenWidth, 40, 3158096);
		GraphicsUtil.fillCenteredArc(b, viewMidX, 78, 50, 16, 0, 360, 12887172);
		GraphicsUtil.fillCenteredArc(b, viewMidX, plateY, 160, 60, 0, 360, 12887172);
		b.setColor(16777215);
		b.drawLine(viewMidX - 20, plateY, 0, plateY - 60);
		b.drawLine(viewMidX + 20, plateY, screenWidth, plateY - 60);
		GraphicsUtil.fillRect(b, viewMidX - 6, plateY - 2, 12, 4, 16777215);
		GraphicsUtil.drawRect(b, viewMidX - 20, zoneTop, 40, zoneBottom - zoneTop, 16777215);
	}

	/** Seen from behind the plate: pitcher, batter, ball, catcher and umpire, with the count. */
	public void paintPitch(Graphics g) {
		GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
		pitcherSprite.drawFrame(g, viewMidX - 18, 30, matchState == 5 ? 1 : matchState == 6 ? 2 : 0);
		if (matchState != 9) {
			int pose = 0;
			if (swingTick >= 0 && (matchState == 6 || matchState == 7)) {
				// Swing pose 2 shows on the swing's frame, and pose 3 after it and in state 7.
				pose = matchState == 7 || screenTicks > swingTick ? 3 : 2;
			} else if (matchState == 6) {
				pose = 1;
			}
			drawBatter(g, viewMidX - 58, zoneTop - 12, pose);
		}
		if (matchState == 6 || matchState == 7) {
			int t = matchState == 6 ? screenTicks : flightTicks;
			// The ball goes in a line from (viewMidX, 60) to the aim, and the break grows with t
			// squared. With 10 frames and a break of 6 it is 1 at frame 5 and 6 at the end; in
			// state 7 the ball rests at the end.
			ballSprite.drawFrame(g, viewMidX + (aimX - viewMidX) * t / flightTicks + breakX * t * t / (flightTicks * flightTicks) - 2,
					60 + (aimY - 60) * t / flightTicks - 2, 0);
		}
		catcherSprite.drawFrame(g, viewMidX - 12, plateY - 4, 0);
		umpireSprite.drawFrame(g, viewMidX - 12, plateY + 8, 0);
		if (matchState == 4 && humanPitches()) {
			GraphicsUtil.drawRect(g, aimX - 3, aimY - 3, 7, 7, 16711680);
			drawTextAt(g, aimX + 6, aimY - 4, "" + "1379".charAt(pitchKind), 16777215);
		} else if (matchState >= 4 && matchState <= 6 && humanBats()) {
			// This is the same reach as in resolvePitch, so the box shows where contact is
			// possible.
			int reach = 6 + batterAverage / 40;
			GraphicsUtil.drawRect(g, batX - reach, batY - reach, 2 * reach + 1, 2 * reach + 1, 16776960);
			drawCursorMark(g, batX, batY, 0);
		}
		paintBoard(g);
		if (matchState == 7) {
			paintCall(g);
		}
	}

	/** Score, inning, count and bases at the top; pitcher and batter with their records. */
	public void paintBoard(Graphics g) {
		GraphicsUtil.fillRect(g, 0, 0, screenWidth, 26, 171);
		if (gameMode == 2) {
			drawTextAt(g, 4, 3, "LIFE", 16777215);
			drawTextAt(g, 30, 3, "" + livesLeft[playerTurn ? 0 : 1], 16777215);
			drawTextAt(g, 4, 14, textTable.getString(92), 16777215);
			drawTextAt(g, 60, 14, "" + derbyScores[playerTurn ? 0 : 1], 16777215);
		} else {
			drawTextAt(g, 4, 3, new StringBuffer().append(halfInning == 0 ? "TOP " : "BOT ").append(inning).toString(), 16777215);
			drawTextAt(g, 4, 14, new StringBuffer().append("B").append(balls).append(" S").append(strikes).append(" O").append(outs).toString(), 16777215);
			for (int row = 0; row < 2; row++) {
				int side = row == 0 ? playerHalf : 1 - playerHalf;
				drawSmallIcon(g, 62 + 40 * row, 6, sideTeams[side]);
				drawTextAt(g, 82 + 40 * row, 8, "" + teamRuns[side], 16777215);
			}
			for (int base = 1; base < 4; base++) {
				boolean taken = false;
				for (int row = 0; row < 4; row++) {
					// A base is lit when any row in use stands on it.
					taken = taken || runners[row][5] != 0 && runners[row][2] == base;
				}
				int x = base == 2 ? 160 : base == 1 ? 168 : 152;
				int y = base == 2 ? 3 : 11;
				if (taken) {
					GraphicsUtil.fillRect(g, x, y, 7, 7, 16776960);
				} else {
					GraphicsUtil.drawRect(g, x, y, 7, 7, 16777215);
				}
			}
		}
		drawTextCenteredColor(g, viewMidX, 84, new StringBuffer().append(pitcherName).append(" ").append(pitchSpeed).toString(), 16777215);
		GraphicsUtil.fillRect(g, 0, screenHeight - 15, screenWidth, 15, 171);
		// Adding 1000 to the remainder keeps three digits, so average 87 shows as 0.087.
		drawTextAt(g, 3, screenHeight - 12, new StringBuffer().append(batterName).append(" ").append(batterAverage / 1000)
				.append(".").append(String.valueOf(1000 + batterAverage % 1000).substring(1)).append(" ")
				.append(batterHomeRuns).append("HR").toString(), 16777215);
	}

	public void paintCall(Graphics g) {
		String call = textTable.getString(CALL_TEXTS[playCall]);
		int width = font.measureWidth(call) + 16;
		GraphicsUtil.fillRoundedRect(g, viewMidX - width / 2, 94, width, 16, 0);
		drawTextCenteredColor(g, viewMidX, 97, call, 16777215);
	}

	/** Where the batted ball is over the field, from home plate to landX, landY. */
	public int flightX() {
		// The ball covers the way to landX, landY in 14 ticks and then stays there; at tick 7 it
		// is halfway.
		return tuningTable[123] + (landX - tuningTable[123]) * Math.min(stateTicks, 14) / 14;
	}

	public int flightY() {
		return tuningTable[124] + (landY - tuningTable[124]) * Math.min(stateTicks, 14) / 14;
	}

	/** The field from above, following the ball; runners run on by the bases of a hit. */
	public void paintField(Graphics g) {
		GraphicsUtil.fillRect(g, 0, 0, screenWidth, screenHeight, 3117630);
		fillRectAt(g, 0, 0, 330, 20, 3158096);
		g.setColor(16777215);
		for (int base = 0; base < 4; base++) {
			int next = (base + 1) % 4;
			drawLineAt(g, tuningTable[123 + 2 * base], tuningTable[124 + 2 * base], tuningTable[123 + 2 * next], tuningTable[124 + 2 * next]);
			fillRectAt(g, tuningTable[123 + 2 * base] - 2, tuningTable[124 + 2 * base] - 2, 5, 5, 16777215);
		}
		g.setColor(16777215);
		drawLineAt(g, tuningTable[123], tuningTable[124], tuningTable[123] - 242, tuningTable[124] - 242);
		drawLineAt(g, tuningTable[123], tuningTable[124], tuningTable[123] + 242, tuningTable[124] - 242);
		int progress = Math.min(stateTicks, 14);
		int bases = playCall >= 4 && playCall <= 7 ? playCall - 3 : 0;
		// Row -1 is the batter, drawn only on a hit. On any other call bases is 0 and the runners
		// stand still.
		for (int row = -1; row < 4; row++) {
			int from = row < 0 ? 0 : runners[row][2];
			if (row >= 0 && runners[row][5] == 0 || row < 0 && bases == 0) {
				continue;
			}
			// A runner moves bases * progress / 14 bases. On a double at progress 10 that is
			// 20/14: one base and 6/14 of the next. A runner reaching 4 is drawn at home.
			int step = bases * progress;
			int base = Math.min(from + step / 14, 4) % 4;
			int next = (base + 1) % 4;
			int part = from + step / 14 >= 4 ? 0 : step % 14;
			drawSpriteAt(g, runnerSprite, tuningTable[123 + 2 * base] + (tuningTable[123 + 2 * next] - tuningTable[123 + 2 * base]) * part / 14 - 3,
					tuningTable[124 + 2 * base] + (tuningTable[124 + 2 * next] - tuningTable[124 + 2 * base]) * part / 14 - 10, 0);
		}
		// The height is zero at ticks 0 and 14 and highest at 7, an eighth of the way: 240 from
		// home gives 30 up. The shadow (frame 1) stays on the ground.
		int height = (tuningTable[124] - landY) * progress * (progress - 14) / 392;
		drawSpriteAt(g, ballSprite, flightX() - 2, flightY() - 1, 1);
		drawSpriteAt(g, ballSprite, flightX() - 2, flightY() - 2 + height, 0);
		if (stateTicks > 12) {
			paintCall(g);
		}
	}
}
