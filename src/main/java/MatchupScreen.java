/*
 * Draws the screens around a season or playoff game: a scrolling standings table, the two-team
 * matchup panel, the four-seed bracket, a full-screen team card and a blinking intro. Each entry
 * method does its work only when screenTicks is 0. It paints the fixed layout once into backBuffer
 * through backGraphics and marks the whole screen dirty. The paint methods then blit backBuffer
 * and draw on top only what moves or scrolls. Key handlers fill sideTeams with the user's team and
 * an opponent, then queue the next screen with setPendingScreen. The sprites come from loadAssets
 * in the constructor and are dropped by releaseAssets.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MatchupScreen
extends GameCanvas {

    /**
     * Static, so every instance shares one copy, and releaseAssets on any instance clears it for
     * all. paintIntro reads it through the class name.
     */
    public static Image spriteSheet;

    public static SpriteSheet digitFont;

    public static byte modeFlag = 0;

    /**
     * All assets are loaded here, before any paint method can use them; lineupImage is the
     * exception and waits for loadBanner.
     */
    public MatchupScreen(Baseball2007 midlet) {
        super(midlet);
        loadAssets();
        messageShown = false;
    }

    /**
     * Fills each image and sprite field that releaseAssets clears, except lineupImage, so calling
     * this after releaseAssets restores every asset the paint methods use apart from the banner.
     */
    public void loadAssets() {
        digitFont = loadSprite("f4");
        spriteSheet = loadImage("h0");
        smallSheet = loadSprite("e1");
        digitStrip = loadImage("f1");
        versusImage = loadImage("h3");
        cursorSheet = loadSprite("e7");
        iconSprite = loadSprite("f8");
        labelSprite = loadSprite("g1");
        menuIconSprite = loadSprite("f0");
        cursorSprite = loadSprite("f2");
        smallIconSprite = loadSprite("f9");
    }

    /**
     * Loads only when lineupImage is null, so the mode matters only after the field has been
     * cleared. enterMatch nulls it first so the right banner is chosen; paintIntro calls this on
     * every frame, but only the first call loads anything.
     */
    public void loadBanner(int mode) {
        if (mode == 1) {
            if (lineupImage == null) {
                lineupImage = loadImage("g6");
            }
        } else if (lineupImage == null) {
            lineupImage = loadImage("g7");
        }
    }

    /**
     * Plain images are only dereferenced, while each SpriteSheet gets release() before being
     * nulled. The null checks let a second call go through without calling release on a missing
     * sheet.
     */
    public void releaseAssets() {
        spriteSheet = null;
        digitStrip = null;
        versusImage = null;
        lineupImage = null;
        if (smallSheet != null) {
            smallSheet.release();
            smallSheet = null;
        }
        if (digitFont != null) {
            digitFont.release();
            digitFont = null;
        }
        if (cursorSheet != null) {
            cursorSheet.release();
            cursorSheet = null;
        }
        if (iconSprite != null) {
            iconSprite.release();
            iconSprite = null;
        }
        if (labelSprite != null) {
            labelSprite.release();
            labelSprite = null;
        }
        if (menuIconSprite != null) {
            menuIconSprite.release();
            menuIconSprite = null;
        }
        if (cursorSprite != null) {
            cursorSprite.release();
            cursorSprite = null;
        }
        if (smallIconSprite != null) {
            smallIconSprite.release();
            smallIconSprite = null;
        }
        // Runs once at the end, after every reference has been dropped.
        collectGarbage();
    }

    /**
     * First tick only: paints the standings header and column headings. drawInitialFrame sets
     * panelState to -1, so the 0 set here does not last.
     */
    public void beginEntry() {
        if (screenTicks == 0) {
            panelState = 0;
            drawInitialFrame();
            markAllDirty();
        }
    }

    /**
     * On the first tick this clears lineupImage so loadBanner can reload it: mode 1 in
     * playoffRound 3, mode 0 otherwise. On later ticks it only marks a 100 by 51 area dirty, from
     * midX+10, midY+9 to midX+110, midY+60.
     */
    public void enterMatch() {
        if (screenTicks == 0) {
            lineupImage = null;
            if (playoffRound == 3) {
                loadBanner(1);
            } else {
                loadBanner(0);
            }
            // Centres a 330-pixel-wide layout: a 240-pixel screen gives (330 - 240) / 2 = 45, and
            // screens wider than 330 give a negative offset.
            cameraOffsetX = (330 - screenWidth) / 2;
            cameraOffsetY = 0;
            panelState = -1;
            paintTeamCard();
            // Screen 64 queues track 2 and every other screen queues track 1; false is passed in
            // both cases.
            if (screenId == 64) {
                soundManager.setPendingTrack(2, false);
            } else {
                soundManager.setPendingTrack(1, false);
            }
            markAllDirty();
        } else {
            markDirty(midX + 10, midY + 9, 100, 51);
        }
    }

    /**
     * computeTurnOrder must run before paintMatchPanel, because the panel reads playerHalf to
     * place the two teams.
     */
    public void showResult() {
        if (screenTicks == 0) {
            computeTurnOrder();
            panelState = 0;
            paintMatchPanel();
            markAllDirty();
        }
    }

    /**
     * The key value is ignored: any key leaves for screen 4, but only after more than 15 ticks.
     * Earlier presses do nothing.
     */
    public void advanceAfterIntro(int key) {
        if (screenTicks > 15) {
            onIdle();
            setPendingScreen(4);
        }
    }

    /**
     * Same as advanceAfterIntro but with a shorter wait of more than 5 ticks.
     */
    public void advanceAfterDelay(int key) {
        if (screenTicks > 5) {
            onIdle();
            setPendingScreen(4);
        }
    }

    /**
     * First tick only: paints the bracket into the back buffer.
     */
    public void showSummary() {
        if (screenTicks == 0) {
            panelState = 0;
            paintBracket();
            markAllDirty();
        }
    }

    /**
     * Scrolls the standings with keys -1 and -6, starts a game on -20 and leaves on 1000;
     * standingsTop holds the first visible row.
     */
    public void handleInput(int key) {
        // The dirty area runs from midY+37 to the screen bottom, the same region that
        // paintStandings fills with its five 17-pixel rows.
        if (key == -1) {
            if (standingsTop > 0) {
                --standingsTop;
                markDirty(midX - 4, midY + 37, 128, screenHeight - (midY + 37));
            }
        } else if (key == -6) {
            // Keeps all five rows filled, so standingsTop stops at teamCount - 5; with 8 teams it
            // stops at 3.
            if (standingsTop + 5 < teamCount) {
                ++standingsTop;
                markDirty(midX - 4, midY + 37, 128, screenHeight - (midY + 37));
            }
        } else if (key == -20) {
            sideTeams[0] = playerTeam;
            // Offsets the opponent by 1 to teamCount - 1 places, so the result never wraps back to
            // the user's own team. With 8 teams and 10 games played, 10 % 7 + 1 = 4, and player
            // team 6 faces (6 + 4) % 8 = 2.
            matchday = (standings[sideTeams[0]][0] + standings[sideTeams[0]][1]) % (teamCount - 1) + 1;
            sideTeams[1] = (playerTeam + matchday) % teamCount;
            setPendingScreen(62);
        } else if (key == 1000) {
            sideTeams[0] = -1;
            cursor = 0;
            // A record of all zeros in both season and playoffs sends the user to screen 50
            // instead of screen 4.
            if (playoffWins == 0 && playoffLosses == 0 && seasonWins == 0 && seasonLosses == 0) {
                setPendingScreen(50);
            } else {
                setPendingScreen(4);
            }
        }
    }

    /**
     * Picks the playoff opponent by scanning seeds from 3 down; later rounds (higher playoffRound)
     * scan more seeds, e.g. playoffRound 0 checks seeds 3 and 2, and playoffRound 2 seeds 3 to 0.
     */
    public void handleSelectKey(int key) {
        if (key == -20) {
            sideTeams[0] = playerTeam;
            int i = 3;
            while (i >= 2 - playoffRound) {
                // A seed qualifies only if it is still alive (second field above zero) and is not
                // the user's team; if none qualifies, sideTeams[1] keeps its old value.
                if (playoffBracket[i][1] > 0 && playoffBracket[i][0] != sideTeams[0]) {
                    sideTeams[1] = playoffBracket[i][0];
                    break;
                }
                --i;
            }
            setPendingScreen(62);
        } else if (key == 1000) {
            // Leaving this screen does not change sideTeams.
            setPendingScreen(50);
        }
    }

    /**
     * Select goes to screen 52 and key 1000 to screen 61; any other key is ignored.
     */
    public void handleMenuKey(int key) {
        if (key == -20) {
            setPendingScreen(52);
        } else if (key == 1000) {
            setPendingScreen(61);
        }
    }

    /**
     * Only blits the prepared back buffer; nothing is drawn on top.
     */
    public void paintBackground(Graphics g) {
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
    }

    /**
     * Row r of the window shows rankTable[standingsTop + r]. Column 0 holds the rank printed
     * first, and column 1 holds the team index used for the label and for the standings lookup.
     */
    public void paintStandings(Graphics g) {
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
        for (int row = 0; row < 5; row++) {
            // The stripe colour follows the absolute row index standingsTop + row, so each team
            // keeps its colour while the list scrolls.
            GraphicsUtil.drawSideEdge(g, midX + 49, midY + 39 + 17 * row, 75, 15, false, (standingsTop + row) % 2 == 0 ? 9301 : 28075);
            // The user's team is outlined by two nested borders, one pixel apart.
            if (playerTeam == rankTable[standingsTop + row][1]) {
                GraphicsUtil.drawRoundedBorder(g, midX - 4, midY + 37 + 17 * row, 128, 19, 16767744);
                GraphicsUtil.drawRoundedBorder(g, midX - 3, midY + 38 + 17 * row, 126, 17, 16749056);
            }
            drawNumber(g, midX - 2, midY + 42 + 17 * row, rankTable[standingsTop + row][0], 1, 0);
            drawLabelSprite(g, midX + 6, midY + 42 + 17 * row, rankTable[standingsTop + row][1], false);
            drawNumber(g, midX + 59, midY + 42 + 17 * row, standings[rankTable[standingsTop + row][1]][0], -1, -1);
            drawNumber(g, midX + 82, midY + 42 + 17 * row, standings[rankTable[standingsTop + row][1]][1], -1, -1);
            // winning percentage
            int pct = 0;
            // Zero games played shows 0 and avoids dividing by zero. Otherwise integer division
            // truncates: 2 wins and 1 loss give 200 / 3 = 66.
            if (standings[rankTable[standingsTop + row][1]][0] + standings[rankTable[standingsTop + row][1]][1] > 0) {
                pct = standings[rankTable[standingsTop + row][1]][0] * 100 / (standings[rankTable[standingsTop + row][1]][0] + standings[rankTable[standingsTop + row][1]][1]);
            }
            drawNumber(g, midX + 110, midY + 42 + 17 * row, pct, -1, -1);
            smallSheet.drawFrame(g, midX + 66, midY + 43 + 17 * row, 2);
            smallSheet.drawFrame(g, midX + 89, midY + 43 + 17 * row, 3);
            smallSheet.drawFrame(g, midX + 117, midY + 45 + 17 * row, 6);
        }
        // The up arrow shows whenever the list can scroll up. The down arrow hides only at
        // standingsTop 3, which is the scroll limit handleInput allows when teamCount is 8.
        if (standingsTop != 0) {
            menuIconSprite.drawFrame(g, cellX + (panelWidth >> 1) - 14, cellY + panelHeight - 11, 2);
        }
        if (standingsTop != 3) {
            menuIconSprite.drawFrame(g, cellX + (panelWidth >> 1) + 5, cellY + panelHeight - 11, 3);
        }
        drawSelectButton(g);
        // Uses the same all-zero record test as key 1000 in handleInput.
        if (playoffWins == 0 && playoffLosses == 0 && seasonWins == 0 && seasonLosses == 0) {
            drawMenuButton(g);
        } else {
            drawMenuLabel(g);
        }
    }

    /**
     * The animation repeats every 8 ticks. The top block sits at x+40 in phases 0 to 2, at x+61 in
     * 3 to 5, and is hidden in 6 and 7. The lower block sits at x+61 in phases 2 to 4 and at x+40
     * in phases 6 and 7. Both copy the same 19 by 19 cell at (78, 0).
     */
    public void paintIntro(Graphics g) {
        loadBanner(1);
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
        if (screenTicks % 2 == 0) {
            // The two cursor frames blink on even ticks only.
            cursorSheet.drawFrame(g, midX + 10, midY + 97, 3);
            cursorSheet.drawFrame(g, midX + 86, midY + 97, 3);
        }
        // Centres frame 0 horizontally by subtracting its own width from the screen width.
        digitFont.drawFrame(g, (screenWidth - digitFont.getFrameWidth(0)) / 2, midY + 103, 0);
        if (screenTicks % 8 < 6) {
            GraphicsUtil.drawImageInClip(g, MatchupScreen.spriteSheet, midX + (screenTicks % 8 < 3 ? 40 : 61), midY + 10, 19, 19, 78, 0);
        }
        if (screenTicks % 8 != 2 && screenTicks % 8 != 3 && screenTicks % 8 != 4) {
            if (screenTicks % 8 == 6 || screenTicks % 8 == 7) {
                GraphicsUtil.drawImageInClip(g, MatchupScreen.spriteSheet, midX + 40, midY + 35, 19, 19, 78, 0);
            }
        } else {
            GraphicsUtil.drawImageInClip(g, MatchupScreen.spriteSheet, midX + 61, midY + 35, 19, 19, 78, 0);
        }
    }

    /**
     * Empty; both advance methods call it just before queuing the next screen.
     */
    public void onIdle() {
    }

    public void drawInitialFrame() {
        renderScoreboard(90, 1);
        digitFont.drawFrame(backGraphics, panelLeft + 6, panelTop + 5, 1);
        digitFont.drawFrame(backGraphics, panelLeft + 38, panelTop + 5, 6);
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 22, 128, 15, 28075);
        // Fills the rank and team column area under the heading strip; the wins, losses and
        // percentage cells are drawn per row by paintStandings.
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 39, 52, 83, 9301);
        smallSheet.drawFrame(backGraphics, midX - 3, midY + 26, 15);
        smallSheet.drawFrame(backGraphics, midX + 17, midY + 26, 4);
        smallSheet.drawFrame(backGraphics, midX + 21, midY + 26, 16);
        smallSheet.drawFrame(backGraphics, midX + 60, midY + 26, 2);
        smallSheet.drawFrame(backGraphics, midX + 83, midY + 26, 3);
        smallSheet.drawFrame(backGraphics, midX + 104, midY + 26, 5);
        panelState = -1;
    }

    /**
     * The scoreboard height argument is 72 in the regular season or playoff round 0, and 117 in
     * later rounds.
     */
    public void paintMatchPanel() {
        if (seasonStage == 1 || playoffRound == 0) {
            renderScoreboard(72, 1);
        } else {
            renderScoreboard(117, 1);
        }
        if (seasonStage != 1) {
            // In the playoffs this overwrites both teams' standings with the series record,
            // mirrored for the opponent. With 2 playoff wins and 1 loss, the user's team shows 2-1
            // and the opponent 1-2.
            standings[sideTeams[0]][0] = standings[sideTeams[1]][1] = playoffWins;
            standings[sideTeams[0]][1] = standings[sideTeams[1]][0] = playoffLosses;
            int i = 0;
            // Rewrites each paired team's seed as its 1-based position in playoffBracket.
            while (i < 4) {
                if (playoffBracket[i][0] == sideTeams[0]) {
                    rankTable[sideTeams[0]][2] = i + 1;
                } else if (playoffBracket[i][0] == sideTeams[1]) {
                    rankTable[sideTeams[1]][2] = i + 1;
                }
                ++i;
            }
            // Round 0 draws frames 2 and 6, round 1 frame 3, and any later round frame 4.
            if (playoffRound == 0) {
                digitFont.drawFrame(backGraphics, panelLeft + 6, panelTop + 5, 2);
                digitFont.drawFrame(backGraphics, panelLeft + 28, panelTop + 5, 6);
            } else if (playoffRound == 1) {
                digitFont.drawFrame(backGraphics, panelLeft + 8, panelTop + 5, 3);
            } else {
                digitFont.drawFrame(backGraphics, panelLeft + 8, panelTop + 5, 4);
            }
        } else {
            digitFont.drawFrame(backGraphics, panelLeft + 6, panelTop + 5, 1);
            digitFont.drawFrame(backGraphics, panelLeft + 38, panelTop + 5, 6);
        }
        GraphicsUtil.drawTabCap(backGraphics, midX - 4, midY + 21, 63, 49, true, 9301);
        GraphicsUtil.drawTabCap(backGraphics, midX + 4, midY + 24, 47, 29, true, 37631);
        GraphicsUtil.drawTabCap(backGraphics, midX + 61, midY + 74, 63, 49, false, 9301);
        GraphicsUtil.drawTabCap(backGraphics, midX + 69, midY + 77, 47, 29, false, 37631);
        // playerHalf swaps which team is drawn at the top-left and which at the bottom-right.
        drawIcon(backGraphics, playerHalf == 0 ? midX + 9 : midX + 106, playerHalf == 0 ? midY + 26 : midY + 79, 0);
        drawIcon(backGraphics, playerHalf == 0 ? midX + 106 : midX + 9, playerHalf == 0 ? midY + 79 : midY + 26, 1);
        GraphicsUtil.fillRect(backGraphics, midX - 1, midY + 71, 122, 2, 56319);
        int i = 0;
        // Indices 0 to 2 draw the right column at midX+61, at y offsets 21, 38 and 55. Indices 3
        // to 5 draw the left column at midX-4, at 74, 91 and 108. The middle row of each column (i
        // 1 and 4) gets the other colour.
        while (i < 6) {
            GraphicsUtil.drawSideEdge(backGraphics, midX + (i < 3 ? 61 : -4), midY + (i < 3 ? 21 + 17 * i : 74 + 17 * (i - 3)), 63, 15, i >= 3, i == 1 || i == 4 ? 28075 : 9301);
            ++i;
        }
        // ox and oy move the second side's fixed frames by -54 and +53. The drawNumber calls below
        // apply the same shift through -54 * side and 53 * side.
        int ox = 0;
        int oy = 0;
        int side = 0;
        while (side < 2) {
            // With playerHalf 1 the loop draws sideTeams[1] first, so the sides stay consistent
            // with the turn markers.
            int team = sideTeams[Math.abs(playerHalf - side)];
            smallSheet.drawFrame(backGraphics, midX + 79 + ox, midY + 25 + oy, 2);
            smallSheet.drawFrame(backGraphics, midX + 102 + ox, midY + 25 + oy, 3);
            smallSheet.drawFrame(backGraphics, midX + 67 + ox, midY + 42 + oy, 5);
            smallSheet.drawFrame(backGraphics, midX + 103 + ox, midY + 44 + oy, 6);
            smallSheet.drawFrame(backGraphics, midX + 67 + ox, midY + 59 + oy, 15);
            drawIconBox(backGraphics, midX + 14 + 55 * side, midY + 25 + 53 * side, team, 9633791);
            drawLabelSprite(backGraphics, midX + 1 + 64 * side, midY + 57 + 53 * side, team, true);
            drawNumber(backGraphics, midX + 71 - 54 * side, midY + 24 + 53 * side, standings[team][0], -1, -1);
            drawNumber(backGraphics, midX + 94 - 54 * side, midY + 24 + 53 * side, standings[team][1], -1, -1);
            int pct = 0;
            if (standings[team][0] + standings[team][1] > 0) {
                // Truncated like the standings table: 3 wins and 2 losses give 300 / 5 = 60.
                pct = standings[team][0] * 100 / (standings[team][0] + standings[team][1]);
            }
            drawNumber(backGraphics, midX + 95 - 54 * side, midY + 41 + 53 * side, pct, -1, -1);
            // In the playoffs this shows the bracket position written above; in the regular season
            // it shows whatever rankTable already held.
            drawNumber(backGraphics, midX + 94 - 54 * side, midY + 58 + 53 * side, rankTable[team][2], -1, -1);
            ox -= 54;
            oy += 53;
            ++side;
        }
        GraphicsUtil.drawImageIfVisible(backGraphics, midX + 51, midY + 65, versusImage);
        drawSelectButton(backGraphics);
        drawMenuButton(backGraphics);
        panelState = -1;
    }

    /**
     * Box positions come from tuningTable. Seed 0 gets a larger box shifted right by 12 with a
     * full icon box, while the other seeds get a smaller box with a framed small icon.
     */
    public void paintBracket() {
        renderScoreboard(84, 1);
        drawNumber(backGraphics, panelLeft + 25, panelTop + 4, 2006, -1, -1);
        digitFont.drawFrame(backGraphics, panelLeft + 41, panelTop + 5, 5);
        GraphicsUtil.fillRect(backGraphics, midX + 21, midY + 61, 42, 39, 9301);
        int seed = 0;
        while (seed < 4) {
            // Reads the four bracket positions as x,y pairs starting at index 350 of tuningTable.
            recordIndex = 350 + 2 * seed;
            int bx = midX + tuningTable[recordIndex] - 6;
            int by = midY + tuningTable[recordIndex + 1];
            // Width, height and colour are all chosen by whether this is seed 0; the other three
            // seeds share one size.
            GraphicsUtil.drawBeveledBox(backGraphics, bx + (seed == 0 ? 12 : 0), by, seed == 0 ? 42 : 39, seed == 0 ? 45 : 32, seed == 0 ? 56319 : 37631);
            GraphicsUtil.fillRoundedRect(backGraphics, bx + (seed == 0 ? 17 : 3), by + 3, seed == 0 ? 32 : 33, 10, 9301);
            drawNumber(backGraphics, bx + (seed == 0 ? 40 : 27), by + 3, seed + 1, -1, -1);
            smallSheet.drawFrame(backGraphics, bx + (seed == 0 ? 19 : 5), by + 4, 15);
            if (seed == 0) {
                drawIconBox(backGraphics, bx + 16, by + 14, playoffBracket[seed][0], 9633791);
            } else {
                GraphicsUtil.fillRoundedRect(backGraphics, bx + 10, by + 14, 18, 15, 9633791);
                GraphicsUtil.fillRoundedRect(backGraphics, bx + 11, by + 15, 16, 13, 16777131);
                smallIconSprite.drawFrame(backGraphics, bx + 12, by + 16, playoffBracket[seed][0]);
            }
            // The colour is set on every pass but used only by the crossing lines, which run
            // between corners (2, 2) and (36, 29) of the box.
            backGraphics.setColor(16711680);
            // cross out teams that are out
            if (playoffBracket[seed][1] < 1) {
                backGraphics.drawLine(bx + 2, by + 2, bx + 36, by + 29);
                backGraphics.drawLine(bx + 36, by + 2, bx + 2, by + 29);
            }
            ++seed;
        }
        drawSelectButton(backGraphics);
    }

    /**
     * Clears the whole screen to 0 before drawing a 120 by 85 card at midX, midY+58, so nothing
     * from the previous screen shows around it.
     */
    public void paintTeamCard() {
        int width = 120;
        int height = 85;
        int left = midX;
        int top = midY + 58;
        GraphicsUtil.fillRect(backGraphics, 0, 0, screenWidth, screenHeight, 0);
        GraphicsUtil.drawBeveledBox(backGraphics, left, top, width, height, 9301);
        GraphicsUtil.drawBeveledBox(backGraphics, left + 2, top + 2, width - 4, height - 4, 37631);
        GraphicsUtil.fillRoundedRect(backGraphics, left + 7, top + 23, 106, 15, 9301);
        GraphicsUtil.fillRoundedRect(backGraphics, left + 7, top + 64, 106, 15, 9301);
        GraphicsUtil.fillRect(backGraphics, left + 7, top + 37, 106, 5, 18859);
        GraphicsUtil.fillRect(backGraphics, left + 7, top + 60, 106, 5, 18859);
        GraphicsUtil.fillRect(backGraphics, left + 7, top + 46, 106, 10, 56319);
        // In round 3, three spriteSheet pieces are stacked above the card at top-60, top-40 and
        // top-20. The first two are 24 wide, taken from x 0 and 24; the last is 30 wide, taken
        // from x 48. The card then shows the user's team icon and label.
        if (playoffRound == 3) {
            int part = 0;
            while (part < 3) {
                GraphicsUtil.drawImageInClip(backGraphics, spriteSheet, left + (part < 2 ? 48 : 45), top - 20 * (3 - part), part < 2 ? 24 : 30, 20, 24 * part, 0);
                ++part;
            }
            GraphicsUtil.drawImageIfVisible(backGraphics, left + 14, top + 6, lineupImage);
            digitFont.drawFrame(backGraphics, (screenWidth - digitFont.getFrameWidth(4)) / 2, top + 26, 4);
            GraphicsUtil.drawRoundedBorder(backGraphics, left + 42, top + 37, 36, 29, 37631);
            drawIconBox(backGraphics, left + 43, top + 38, playerTeam, 16777215);
            labelSprite.drawFrame(backGraphics, screenWidth / 2 - 28, top + 68, playerTeam);
        } else {
            GraphicsUtil.drawImageIfVisible(backGraphics, left + 20, top + 5, lineupImage);
            // Rounds 1 and 2 share frame 4. Any other value draws no frame, but the text below is
            // still drawn.
            switch (playoffRound) {
                case -1: {
                    digitFont.drawFrame(backGraphics, left + 36, top + 26, 2);
                    digitFont.drawFrame(backGraphics, left + 56, top + 26, 6);
                    break;
                }
                case 0: {
                    digitFont.drawFrame(backGraphics, left + 46, top + 26, 3);
                    break;
                }
                case 1: 
                case 2: {
                    digitFont.drawFrame(backGraphics, left + 10, top + 26, 4);
                }
            }
            // String 194 is shown for every round except 2, which shows string 195.
            drawTextCenteredColor(backGraphics, screenWidth / 2, top + 47, playoffRound != 2 ? textTable.getString(194) : textTable.getString(195), 0);
            drawTextCenteredColor(backGraphics, screenWidth / 2, top + 69, textTable.getString(196), 16777215);
        }
    }

    public void computeTurnOrder() {
        if (seasonStage == 1) {
            // In the regular season the home side alternates with the number of games the user's
            // team has played, e.g. 5 played gives playerHalf 1.
            playerHalf = (standings[sideTeams[0]][0] + standings[sideTeams[0]][1]) % 2;
            loadSideInfo(sideTeams[1 - playerHalf]);
        } else {
            // Alternates with the number of series games played, so it flips after each game.
            playerHalf = (playoffWins + playoffLosses) % 2;
            // all games of the series played
            if (playoffWins + playoffLosses == (playoffRound + 1) * 2) {
                // When the series is over, the pitch fields are zeroed and matchInProgress is
                // cleared instead of loading side info. The series length is (playoffRound + 1) *
                // 2: two games in round 0 and six in round 2.
                pitchQuality = 0;
                pitchType = 0;
                matchInProgress = false;
            } else {
                // Loads sideTeams[1] when playerHalf is 0 and sideTeams[0] when it is 1.
                loadSideInfo(sideTeams[1 - playerHalf]);
            }
        }
    }
}
