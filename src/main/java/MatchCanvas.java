/*
 * Runs the league screens between matches: the main menu, two status pages, the shop, training and
 * activity scenes, name entry, the reward screen, the newspaper, the ending and the versus screen.
 * The active screen is chosen by menuIndex. updateScreen changes game state and, when screenTicks
 * is 0, draws each screen's static layer into backBuffer through backGraphics. paintLeague copies
 * backBuffer to the display and draws the animated parts on top. handleLeagueKey changes cursors
 * and fields and picks the next screen through setPendingMenuIndex or setPendingScreen. The load
 * and release methods manage the sprite sheets held in static and inherited fields; loadImages
 * runs in the constructor, and loadMatchImages frees the menu sheets before loading the stadium
 * images.
 */
import app.core.MultiTapEditor;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The menu sheets are static fields, so every instance shares them. The release methods set a
 * sheet to null after releasing it, and the draw methods use the sheets without null checks, so
 * they must be loaded before any menu screen is drawn.
 */
class MatchCanvas extends GameCanvas {

    /**
     * Title and label frames: menu titles, field captions, the hand and batter-type markers, and
     * the label under the main menu cursor, whose frame number is menuCursor.
     */
    public static SpriteSheet hudFont;

    /**
     * Panel icons and the number-box markers used by drawPanel and the main menu slots. Several
     * frames are drawn in layered pairs on the same spot.
     */
    public static SpriteSheet iconSheet;

    /**
     * Drawn only by drawPanel type 0. releaseMenuImages sets it to null, and only loadImages loads
     * it again.
     */
    public static Image ballImage;

    /**
     * Shared sheet for the training scenes, the progress pips and the pitcher-pose effects. Frame
     * numbers are hard-coded for each activityType in paintLeague and drawTrainingScreen.
     */
    public static SpriteSheet playerSheet;

    /**
     * Loaded as the customPlayerTeam variant in loadImages, so it follows the team chosen when the
     * images were loaded, not later changes.
     */
    public static SpriteSheet fielderSheet;

    /**
     * Item frames are indexed 3*category + level for levels 0..2. Frames 12..19 are shop
     * decorations, tabs and owned-item marks.
     */
    public static SpriteSheet itemSheet;

    public static SpriteSheet newspaperSheet;

    /**
     * Sheet for the newspaper stars (frames 11..13), the ending scroll arrows (14, 15) and the
     * ending scene pieces (0..24).
     */
    public static SpriteSheet numberSheet;

    /**
     * Replaced by loadUniformImages whenever team or batter type changes. drawPitchView animates
     * frames 0..5 of it on the main menu.
     */
    public static SpriteSheet pitcherSheet;

    public static byte animTick = 0;

    // Variant and hand the player images on the name entry screen were last loaded for
    public static int lastVariant;
    public static boolean lastHand;

    /**
     * Loads every menu image first, because loadImages reads customPlayerTeam, customBatsLeft and
     * bonusSlots, which the superclass must already hold. jerseyDigit starts at 1, the low end of
     * its 1..9 range.
     */
    public MatchCanvas (final Baseball2007 midlet) {
        super(midlet);
        loadImages();
        initHooks();
        resumePending = false;
        jerseyDigit = 1;
        messageShown = false;
    }

    /**
     * The tick-0 branch of each case renders the whole screen into backBuffer and marks everything
     * dirty. Later ticks mark only the small rectangles that paintLeague animates, so the rest of
     * the display is not redrawn.
     */
    public void updateScreen() {
        switch (menuIndex) {
            case 5:
                if (screenTicks == 0) {
                    // The help screen has 23 pages and opens on page 8. Key presses wrap pageIndex
                    // within pageCount.
                    pageCount = 23;
                    pageIndex = 8;
                    markAllDirty();
                }
                break;
            case 11:
                // Reward screen: rewardClaimed false makes paintLeague hide the amount and makes
                // the first confirm key open dialog 15 instead of leaving.
                if (screenTicks == 0) {
                    rewardClaimed = false;
                    drawContractScreen();
                    soundManager.stopPlayback();
                    markAllDirty();
                    // rewardType 0 selects text pair 146/147 in paintLeague; the other values
                    // choose other pairs.
                    rewardType = 0;
                }
                break;
            case 12:
                // The result screen does all its work once, on tick 0, and later ticks break
                // straight out.
                if (screenTicks != 0) {
                    break;
                }
                // roundProgress counts finished rounds up to 35. Only a strict win (teamRuns[0]
                // greater than teamRuns[1]) raises baseStat, so a tie costs 5 like a loss.
                // baseStat stays within 0..100; for example 97 becomes 100 and 3 becomes 0.
                roundProgress++;
                if (teamRuns[0] > teamRuns[1]) {
                    baseStat = Math.min(baseStat + 5, 100);
                }
                else {
                    baseStat = Math.max(baseStat - 5, 0);
                }
                // Reaching 35 always clears seasonActive, whatever the round. Otherwise
                // seasonActive is true only after an odd roundProgress count.
                if (round == 10 && roundProgress == 35) {
                    seasonActive = false;
                }
                else if (roundProgress == 35) {
                    seasonActive = false;
                }
                else if (roundProgress % 2 == 0) {
                    seasonActive = false;
                }
                else {
                    seasonActive = true;
                }
                // The star rating and cash change come from matchRating: below 2 gives 0 stars and 1
                // cash lost (never below 0), below 3 gives 1, below 4 gives 2, and anything higher
                // gives 3.
                if (matchRating < 2) {
                    starRating = 0;
                    score = Math.max(score - 1, 0);
                }
                else if (matchRating < 3) {
                    starRating = 1;
                    score++;
                }
                else if (matchRating < 4) {
                    starRating = 2;
                    score += 2;
                }
                else {
                    starRating = 3;
                    score += 3;
                }
                // The newspaper reads starRating and teamRuns, so the rating has to be set before
                // it is drawn. Everything is saved only after both score and the rating have
                // changed.
                drawNewspaper();
                saveGame(4096);
                // Picks the music from the same matchRating bands: below 2 gives track 2, 2 up to
                // below 4 gives track 3, and 4 or more gives track 1. It is queued through
                // setPendingTrack and not started here.
                if (matchRating < 2) {
                    soundManager.setPendingTrack(2, false);
                }
                else if (matchRating < 4) {
                    soundManager.setPendingTrack(3, false);
                }
                else {
                    soundManager.setPendingTrack(1, false);
                }
                markAllDirty();
                break;
            case 13:
                if (screenTicks == 0) {
                    // score 450 or less gives endingType 0, 451..800 gives 1, and above that gives
                    // 2. Example: 600 gives 1, which selects text 167 for the scroll and texts
                    // 171/172 for the headline lines.
                    endingType = score <= 450 ? 0 : score <= 800 ? 1 : 2;
                    drawEndingScreen();
                    // Track 4 is queued only when it is not already playing, so coming back to
                    // this screen does not restart it.
                    if (soundManager.getPlayingTrack() != 4) {
                        soundManager.stopPlayback();
                        soundManager.setPendingTrack(4, true);
                    }
                    // The ending text starts at offset 109 and moves up one pixel per tick.
                    // paintLeague puts it back to 109 once it passes -30, so the text loops and
                    // the -100 floor is never the limit in practice.
                    scrollY = 109;
                    markAllDirty();
                }
                else {
                    scrollY = Math.max(scrollY - 1, -100);
                    // Only the 115x42 band holding the scrolling text is marked dirty on later
                    // ticks.
                    markDirty(midX, midY + 78, 115, 42);
                }
                break;
            case 1:
            case 7:
                if (screenTicks == 0) {
                    // Status pages 1 and 7 share one renderer, which checks menuIndex to draw
                    // either the stat chart or the profile card.
                    drawStatusScreen();
                    markAllDirty();
                }
                break;
            case 0:
                if (screenTicks == 0) {
                    // The menu track is restarted only when another track is playing, so going
                    // back and forth between menu screens keeps the music running.
                    if (soundManager.getPlayingTrack() != 3) {
                        soundManager.stopPlayback();
                        soundManager.setPendingTrack(3, true);
                    }
                    drawMainMenu();
                    markAllDirty();
                    messageShown = false;
                    dialogClosing = true;
                }
                else {
                    // Small screens draw the menu 4 pixels higher, so the animated region is
                    // marked 4 pixels higher too, matching the midY shift in drawMainMenu and
                    // drawPitchView.
                    if (screenHeight >= 160) {
                        markDirty(midX - 4, midY + 20, 128, 90);
                    }
                    else {
                        markDirty(midX - 4, midY + 16, 128, 90);
                    }
                    // pitchAnimFrame advances on even ticks only and wraps at 30, so a full
                    // pitcher loop takes 60 ticks.
                    if (screenTicks % 2 == 0) {
                        pitchAnimFrame = (pitchAnimFrame + 1) % 30;
                    }
                }
                break;
            case 3:
                if (screenTicks == 0) {
                    drawShopScreen();
                    markAllDirty();
                }
                // purchasedItemSlot is -1 when nothing is waiting. Resetting it after the reload
                // makes the reload happen once per purchase.
                if (purchasedItemSlot != -1) {
                    reloadBonusSprite();
                    purchasedItemSlot = -1;
                }
                break;
            case 8:
            case 9:
                // For activityType 0 and 1, progressTicks grows only on even ticks while below 11,
                // so that stretch takes about twice as long. Every other activity, and these two
                // from 11 on, add one per tick. The counter also moves on tick 0.
                if (activityType == 0 || activityType == 1) {
                    if (progressTicks < 11) {
                        if (screenTicks % 2 == 0) {
                            progressTicks++;
                        }
                    }
                    else {
                        progressTicks++;
                    }
                }
                else {
                    progressTicks++;
                }
                // Tick 0 only draws the static scene and returns, so the progress checks below
                // start from the next tick.
                if (screenTicks == 0) {
                    drawTrainingScreen();
                    markAllDirty();
                    break;
                }
                // Below 12 only the caption and pip area is repainted. At 12 the whole screen is
                // marked once, because paintLeague swaps the caption for the result text after 10
                // and shows the OK button from 12. At 13 the result is applied once; later values
                // break before this point.
                if (progressTicks < 12) {
                    markDirty(midX - 10, midY + 50, 150, 50);
                    break;
                }
                if (progressTicks == 12) {
                    markDirty(0, 0, screenWidth, screenHeight);
                    break;
                }
                if (progressTicks != 13) {
                    break;
                }
                // seasonActive makes the main menu skip slots 2 and 4 until the result screen
                // clears it.
                seasonActive = true;
                // menuIndex 8: training costs stamina through integer division, so a roll of 11
                // costs 5 and a roll of 15 costs 7. activityType 0 raises playerStat3, 1 raises
                // playerStat1 and any other raises playerStat2, each by 10 up to 500.
                if (menuIndex == 8) {
                    baseStat = Math.max(baseStat - randomRange(10, 15) / 2, 0);
                    if (activityType == 0) {
                        playerStat3 = Math.min(playerStat3 + 10, 500);
                    }
                    else if (activityType == 1) {
                        playerStat1 = Math.min(playerStat1 + 10, 500);
                    }
                    else {
                        playerStat2 = Math.min(playerStat2 + 10, 500);
                    }
                }
                else if (activityType == 3) {
                    baseStat = Math.max(baseStat - 7, 0);
                }
                else if (activityType == 4) {
                    baseStat = Math.min(baseStat + 20, 100);
                }
                else if (activityType == 5) {
                    baseStat = Math.min(baseStat + 2, 100);
                    money++;
                }
                else {
                    baseStat = Math.max(baseStat - 15, 0);
                    if (score <= 450) {
                        money += 2;
                    }
                    else if (score <= 600) {
                        money += 3;
                    }
                    else if (score <= 900) {
                        money += 3;
                    }
                    else {
                        money += 3;
                    }
                }
                // Saved right after the result is applied, while progressTicks is 13. The key
                // handler only lets the player leave after that.
                saveGame(4096);
                break;
           case 10:
                if (screenTicks == 0) {
                    // Resetting the last-loaded variant and hand here makes the first paint of the
                    // name screen compare against variant 0 and the right hand.
                    lastVariant = 0;
                    lastHand = false;
                    drawNameEntry();
                    // A new editor is created each time the screen opens, so earlier typing is
                    // dropped. The confirmed name is kept in customPlayerName.
                    nameEditor = new MultiTapEditor("", 11, 12);
                    markAllDirty();
                    break;
                }
                // Later ticks repaint only the input band, for the blinking cursor and any changes
                // to the fields.
                markDirty(midX - 4, midY + 79, 128, 47);
                break;
            case 14:
                if (screenTicks == 0) {
                    soundManager.stopPlayback();
                    sideTeams[0] = customPlayerTeam;
                    // With the rotation offset running over 1..teamCount-1, the opponent cycles
                    // through every other team once each teamCount-1 rounds; with 6 teams the
                    // cycle is 5 rounds.
                    sideTeams[1] = (customPlayerTeam + roundProgress % (teamCount - 1) + 1) % teamCount;
                    // playerHalf follows the parity of roundProgress. An even count passes
                    // sideTeams[1] (the opponent) to loadSideInfo, and an odd count passes
                    // sideTeams[0] (the player's own team).
                    playerHalf = roundProgress % 2;
                    loadSideInfo(sideTeams[1 - playerHalf]);
                    // The match state is built before any images are loaded, and matchSeed is
                    // drawn only after setupMatch.
                    initLineups();
                    setupMatch();
                    matchSeed = random.nextInt();
                    rowCellEnd = 0;
                    advanceInning();
                    // loadMatchImages reads sideTeams set above. drawVersusScreen paints into
                    // backBuffer with those images. releaseMatchImages then drops the logos, the
                    // tile and the crowd sheets, so the versus picture stays on screen only as
                    // pixels in backBuffer.
                    loadMatchImages();
                    drawVersusScreen();
                    releaseMatchImages();
                    // Marks the match as started and clears the message, dialog, result and resume
                    // flags, so the match begins from a clean overlay state.
                    matchStarted = true;
                    markAllDirty();
                    messageShown = false;
                    dialogClosing = true;
                    resultShown = false;
                    resumePending = false;
                }
                break;
            case 2:
            default:
                break;
        }
    }
    
    /**
     * Copies the static backBuffer to the display first, then each case draws its moving parts on
     * top. Cases that change midY or the clip put them back before leaving, because other methods
     * read both.
     */
    public void paintLeague(final Graphics g) {
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
        switch (menuIndex) {
            case 0:
                drawPitchView(g);
                break;
            case 1:
            case 7:
            case 2:
                break;
            case 13:
                // The left column up to the text window's right edge is repainted every frame,
                // which covers the scrolling text.
                markDirty(0, 0, midX + 115, screenHeight);
                if (scrollY < -30) {
                    scrollY = 109;
                }
                if (screenTicks != 0) {
                    // The scroll text is drawn straight onto the display at midY+scrollY, 114
                    // pixels wide. The two copies from backBuffer below repaint the areas above
                    // row midY+75 and from midY+123 down over that column, so the text shows only
                    // in the window between them.
                    drawTextBoxLeft(g, midX, midY + scrollY, textTable.getString(166 + endingType), 114, 10, 16777215);
                }
                GraphicsUtil.drawImageInClip(g, backBuffer, midX, 0, 114, midY + 75, midX, 0);
                GraphicsUtil.drawImageInClip(g, backBuffer, midX, midY + 123, 114, screenHeight - (midY + 123), midX, midY + 123);
                // The OK button appears after tick 5, the same threshold the key handler uses to
                // accept the confirm key.
                if (screenTicks > 5) {
                    drawOkButton(g);
                }
                g.setClip(repaintX, repaintY, repaintWidth, repaintHeight);
                break;
            case 3:
                // The shop body sits 3 pixels higher on screens under 160 pixels tall, matching
                // drawShopScreen. midY is restored at the end of this case.
                if (screenHeight < 160) {
                    midY -= 3;
                }
                drawScoreNumber(g, midX + 100, midY + 21, money);
                drawTextAt(g, midX + 54, midY + 21, "$", 16777215);
                drawTextAt(g, midX + 113, midY + 21, "M", 16777215);
                GraphicsUtil.fillRect(g, midX + 5, midY + 39, 68, 6, 7180971);
                GraphicsUtil.drawHorizontalLine(g, midX + 6, midY + 38, 66, 7180971);
                // Each category branch draws one highlighted tab and the frames for the two other
                // tabs, plus small fills that join the tabs to the item row.
                if (itemCategory == 0) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 4, midY + 33, 28, 14, 9301);
                    GraphicsUtil.fillRect(g, midX + 5, midY + 34, 26, 13, 56319);
                    itemSheet.drawFrame(g, midX + 36, midY + 39, 18);
                    itemSheet.drawFrame(g, midX + 40, midY + 39, 10);
                    itemSheet.drawFrame(g, midX + 53, midY + 39, 11);
                    GraphicsUtil.fillRect(g, midX + 32, midY + 38, 2, 7, 11993087);
                    GraphicsUtil.fillRect(g, midX + 52, midY + 38, 2, 1, 11993087);
                    GraphicsUtil.fillRect(g, midX + 53, midY + 39, 3, 6, 11993087);
                }
                else if (itemCategory == 1) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 26, midY + 33, 25, 14, 9301);
                    GraphicsUtil.fillRect(g, midX + 27, midY + 34, 23, 13, 56319);
                    itemSheet.drawFrame(g, midX + 28, midY + 37, 19);
                    itemSheet.drawFrame(g, midX + 46, midY + 37, 18);
                    itemSheet.drawFrame(g, midX + 6, midY + 39, 9);
                    itemSheet.drawFrame(g, midX + 53, midY + 39, 11);
                    GraphicsUtil.fillRect(g, midX + 24, midY + 38, 2, 7, 11993087);
                    GraphicsUtil.fillRect(g, midX + 51, midY + 38, 2, 7, 11993087);
                }
                else if (itemCategory == 2) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 48, midY + 33, 26, 14, 9301);
                    GraphicsUtil.fillRect(g, midX + 49, midY + 34, 24, 13, 56319);
                    itemSheet.drawFrame(g, midX + 41, midY + 39, 19);
                    itemSheet.drawFrame(g, midX + 6, midY + 39, 9);
                    itemSheet.drawFrame(g, midX + 29, midY + 39, 10);
                    GraphicsUtil.fillRect(g, midX + 26, midY + 38, 2, 1, 11993087);
                    GraphicsUtil.fillRect(g, midX + 25, midY + 39, 2, 6, 11993087);
                    GraphicsUtil.fillRect(g, midX + 46, midY + 38, 2, 7, 11993087);
                }
                itemSheet.drawFrame(g, midX + 4, midY + 33, 12 + itemCategory);
                // Each level j shows item frame 3*itemCategory + j. The selected level gets a
                // two-line border and is lifted from y 49 to 46, unless it is the level already
                // owned (bonusSlots[itemCategory]), which stays put and gets the owned-mark frames
                // 16 and 17.
                for (int j = 0; j < 3; j++) {
                    if (choosingItemLevel && j == itemIndex) {
                        GraphicsUtil.drawRoundedBorder(g, midX + 5 + 22 * j, midY + 47, 24, 24, 16767744);
                        GraphicsUtil.drawRoundedBorder(g, midX + 6 + 22 * j, midY + 48, 22, 22, 16749056);
                    }
                    itemSheet.drawFrame(g, midX + 7 + 22 * j, midY + (choosingItemLevel && j == itemIndex && j != bonusSlots[itemCategory] ? 46 : 49), 3 * itemCategory + j);
                    if (j == bonusSlots[itemCategory]) {
                        itemSheet.drawFrame(g, midX + 6 + 22 * j, midY + 48, 16);
                        itemSheet.drawFrame(g, midX + 6 + 22 * j, midY + 48, 17);
                    }
                }
                if (choosingItemLevel) {
                    // Price, name and bonus all come from tables laid out 3 per category. Example:
                    // category 1, level 2 reads the price at valueTable 242, the name at text 132,
                    // the category label at text 141 and the bonus at valueTable 251.
                    final byte price = valueTable[237 + 3 * itemCategory + itemIndex];
                    drawTextCenteredColor(g, midX + 39, midY + 78, textTable.getString(127 + 3 * itemCategory + itemIndex), 16777215);
                    drawTextAt(g, midX + 7, midY + 93, new StringBuffer().append("$").append(price).append("M:").append(textTable.getString(140 + itemCategory)).append(" ").append(valueTable[246 + 3 * itemCategory + itemIndex]).append("+++").toString(), 16777215);
                }
                // The bottom row shows the owned level of each category, using the same 3*category
                // + level frame numbering. A value of -1 means that category is empty.
                for (int j = 0; j < 3; j++) {
                    if (bonusSlots[j] != -1) {
                        itemSheet.drawFrame(g, midX + 47 + 22 * j, midY + 106, j * 3 + bonusSlots[j]);
                    }
                }
                // clipRect narrows the current clip to the 36x51 preview box. The batter origin
                // depends on the hand, and batterFlipped tells drawBatter which way to face.
                g.clipRect(midX + 84, midY + 35, 36, 51);
                batterSpecial = false;
                if (customBatsLeft) {
                    batterFlipped = true;
                    drawBatter(g, midX + 1, midY + 23, 1);
                }
                else {
                    batterFlipped = false;
                    drawBatter(g, midX + 85, midY + 23, 1);
                }
                if (screenHeight < 160) {
                    midY += 3;
                }
                // Restores the repaint clip that the clipRect above narrowed.
                g.setClip(repaintX, repaintY, repaintWidth, repaintHeight);
                break;
            case 11:
                // The amount is shown only after the reward is claimed. The two text lines come
                // from a pair picked by rewardType: 0 gives 146/147, 1 gives 228/229, 2 gives
                // 149/150, and any other value keeps index 0.
                if (rewardClaimed) {
                    drawTextCenteredColor(g, midX + 86, midY + 87, new StringBuffer().append("$ ").append(lastReward).append(" M").toString(), 16777215);
                }
                int textIndex = 0;
                if (rewardType == 0) {
                    textIndex = 146;
                }
                else if (rewardType == 1) {
                    textIndex = 228;
                }
                else if (rewardType == 2) {
                    textIndex = 149;
                }
                drawTextLeft(g, midX + 4, midY + 26, textTable.getString(textIndex));
                drawTextLeft(g, midX + 4, midY + 40, textTable.getString(textIndex + 1));
                break;
            case 5:
                paintHelpPage(g);
                break;
            case 8:
            case 9:
                // Activity scenes sit 4 pixels higher on small screens, matching
                // drawTrainingScreen. midY is restored before the OK button is drawn.
                if (screenHeight < 160) {
                    midY -= 4;
                }
                // activityType 0..2 map to captions 105..107, 3 and 4 share 108, 5 uses 109 and
                // anything higher uses 110. Result texts run 121..125 for types 0..4 and 126 for
                // higher types. The caption shows while progressTicks is 10 or less, then the
                // result.
                final int captionIndex = 105 + (activityType < 3 ? activityType - 0 : activityType < 5 ? 3 : activityType < 6 ? 4 : 5);
                final int resultIndex = 121 + (activityType < 3 ? activityType - 0 : activityType < 5 ? 3 + (activityType - 3) : 5);
                drawTextBox(g, midX + 86, midY + 64, progressTicks <= 10 ? textTable.getString(captionIndex) : textTable.getString(resultIndex), 54, 10, 16777215);
                // Up to ten progress pips, 4 pixels apart, one for each progressTicks step.
                for (int j = 0; j < Math.min(progressTicks, 10); j++) {
                    playerSheet.drawFrame(g, midX + 67 + 4 * j, midY + 87, 0);
                }
                // Every activity animation is clipped to the 47x49 scene box. The switch picks
                // frames and positions from screenTicks alone.
                g.clipRect(midX + 11, midY + 60, 47, 49);
                switch (activityType) {
                    case 0: {
                        // Two passes: on ticks 0..11 the sprites move right 5 pixels per tick, on
                        // 12..21 they come back 5 pixels per tick with a connecting line, and
                        // after that nothing is drawn on top of the static layer.
                        if (screenTicks < 12) {
                            fielderSheet.drawFrame(g, midX + 16 + 5 * screenTicks, midY + 77, 0);
                            playerSheet.drawFrame(g, midX + 1 + 5 * screenTicks, midY + 83, 6);
                        }
                        else if (screenTicks < 22) {
                            fielderSheet.drawFrame(g, midX + 46 - 5 * (screenTicks - 12), midY + 86, 1);
                            playerSheet.drawFrame(g, midX + 61 - 5 * (screenTicks - 12), midY + 94, 32);
                            g.setColor(9605803);
                            g.drawLine(midX + 53 - 5 * (screenTicks - 12), midY + 92, midX + 61 - 5 * (screenTicks - 12), midY + 95);
                        }
                        break;
                    }
                    case 1: {
                        // Ticks whose value mod 5 is 3 or 4 use the alternate fielder frame and
                        // offset, but only up to tick 20. After that the rest frame is kept.
                        fielderSheet.drawFrame(g, midX + ((screenTicks % 5 >= 3 && screenTicks <= 20) ? 40 : 44), midY + ((screenTicks % 5 >= 3 && screenTicks <= 20) ? 81 : 79), (screenTicks % 5 >= 3 && screenTicks <= 20) ? 3 : 2);
                        if (screenTicks < 21) {
                            // A five-step cycle. The x and y of each step are stored in pairs in
                            // valueTable from 60.
                            playerSheet.drawFrame(g, midX + valueTable[60 + screenTicks % 5 * 2 + 0], midY + valueTable[60 + screenTicks % 5 * 2 + 1], 7);
                            if (screenTicks % 5 != 3) {
                                break;
                            }
                            playerSheet.drawFrame(g, midX + 35, midY + 82, 8);
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // Odd ticks up to 8 use the alternate fielder frame. The extra player
                        // frame 12 shows only on odd ticks below 8.
                        fielderSheet.drawFrame(g, midX + ((screenTicks % 2 != 0 && screenTicks <= 8) ? 35 : 39), midY + ((screenTicks % 2 != 0 && screenTicks <= 8) ? 80 : 78), (screenTicks % 2 != 0 && screenTicks <= 8) ? 3 : 2);
                        playerSheet.drawFrame(g, midX + 30, midY + 82, 11);
                        if (screenTicks >= 8 || screenTicks % 2 != 1) {
                            break;
                        }
                        playerSheet.drawFrame(g, midX + 31, midY + 80, 12);
                        break;
                    }
                    case 3: {
                        // The first figure stays until tick 8, the fielder slides right one pixel
                        // per tick from tick 2 and stops 33 pixels on, and ticks 7 and 8 each show
                        // a one-frame effect.
                        if (screenTicks < 9) {
                            playerSheet.drawFrame(g, midX + 38, midY + 79, 18);
                        }
                        if (screenTicks > 1) {
                            fielderSheet.drawFrame(g, midX + 26 + Math.min(screenTicks - 2, 33), midY + 80, 4);
                        }
                        if (screenTicks == 7) {
                            playerSheet.drawFrame(g, midX + 29, midY + 71, 20);
                        }
                        if (screenTicks != 8) {
                            break;
                        }
                        playerSheet.drawFrame(g, midX + 31, midY + 71, 21);
                        break;
                    }
                    case 4: {
                        // Both figures slide toward each other by at most 3 pixels. The effect
                        // frame rises 7 pixels per tick over ticks 6..8, and frame 21 flashes on
                        // tick 10.
                        if (screenTicks > 1) {
                            playerSheet.drawFrame(g, midX + 38 - Math.min(screenTicks - 2, 3), midY + 79, 18);
                        }
                        fielderSheet.drawFrame(g, midX + 26 + ((screenTicks < 3) ? 0 : Math.min(screenTicks - 2, 3)), midY + 80, 4);
                        if (screenTicks >= 6 && screenTicks <= 8) {
                            playerSheet.drawFrame(g, midX + 32, midY + 81 - 7 * (screenTicks - 6), 20);
                        }
                        if (screenTicks != 10) {
                            break;
                        }
                        playerSheet.drawFrame(g, midX + 35, midY + 66, 21);
                        break;
                    }
                    case 5: {
                        // On ticks 2 and 6 the whole scene is painted again over the static layer
                        // so the fielder can be redrawn, with frame 26 placed low on tick 2 and
                        // high on tick 6.
                        if (screenTicks == 2 || screenTicks == 6) {
                            GraphicsUtil.fillRect(g, midX + 11, midY + 65, 47, 35, 16777215);
                            GraphicsUtil.fillRect(g, midX + 20, midY + 82, 27, 2, 16777131);
                            GraphicsUtil.fillRect(g, midX + 22, midY + 86, 23, 4, 16777131);
                            GraphicsUtil.fillRect(g, midX + 21, midY + 84, 1, 6, 14408619);
                            GraphicsUtil.fillRect(g, midX + 45, midY + 84, 1, 6, 14408619);
                            GraphicsUtil.fillRect(g, midX + 22, midY + 84, 23, 2, 14408619);
                            GraphicsUtil.fillRect(g, midX + 20, midY + 90, 27, 1, 9615019);
                            GraphicsUtil.fillRect(g, midX + 19, midY + 91, 29, 1, 9615019);
                            fielderSheet.drawFrame(g, midX + 30, midY + 74, 5);
                            playerSheet.drawFrame(g, midX + ((screenTicks == 2) ? 14 : 39), midY + ((screenTicks == 2) ? 87 : 66), 26);
                        }
                        // The two frame-25 sprites blink on different ticks: the first hides on
                        // ticks 0, 1, 4 and 7, the second on 0, 3, 5 and 8.
                        if (screenTicks != 0 && screenTicks != 1 && screenTicks != 4 && screenTicks != 7) {
                            playerSheet.drawFrame(g, midX + 33, midY + 83, 25);
                        }
                        if (screenTicks != 0 && screenTicks != 3 && screenTicks != 5 && screenTicks != 8) {
                            playerSheet.drawFrame(g, midX + 37, midY + 88, 25);
                        }
                        // Ticks 3..9 swing frames 23 and 24 between two positions 3 pixels apart,
                        // choosing by the tick's parity.
                        if (screenTicks >= 3 && screenTicks <= 9) {
                            playerSheet.drawFrame(g, midX + ((screenTicks % 2 == 0) ? 19 : 22), midY + ((screenTicks % 2 == 0) ? 69 : 72), 23);
                            playerSheet.drawFrame(g, midX + ((screenTicks % 2 == 0) ? 20 : 23), midY + ((screenTicks % 2 == 0) ? 74 : 77), 24);
                            break;
                        }
                        break;
                    }
                    case 6:
                    case 7:
                    case 8: {
                        // Types 6..8 draw only on ticks 5 and 7 and from tick 10 on. The base
                        // frame is 27 + (activityType - 6), and types 7 and 8 add overlay frames
                        // 30 and 31.
                        if (screenTicks != 5 && screenTicks != 7 && screenTicks <= 9) {
                            break;
                        }
                        playerSheet.drawFrame(g, midX + 15, midY + 67, 27 + (activityType - 6));
                        if (activityType == 7) {
                            playerSheet.drawFrame(g, midX + 15, midY + 67, 30);
                        }
                        if (activityType == 8) {
                            playerSheet.drawFrame(g, midX + 15, midY + 67, 31);
                            break;
                        }
                        break;
                    }
                }
                g.setClip(repaintX, repaintY, repaintWidth, repaintHeight);
                // Drawn after the clip is reset, so the eight valueTable segments can reach beyond
                // the scene box. Only activityType below 3 has them.
                if (activityType < 3) {
                    g.setColor(46763);
                    for (int j = 0; j < 8; j++) {
                        // Eight line segments from valueTable at 70, four entries each.
                        recordIndex = 70 + j * 4;
                        g.drawLine(midX + valueTable[recordIndex], midY + valueTable[recordIndex + 1], midX + valueTable[recordIndex + 2], midY + valueTable[recordIndex + 3]);
                    }
                }
                if (screenHeight < 160) {
                    midY += 4;
                }
                // The OK button shows from progressTicks 12; the key handler accepts confirm only
                // once it is above 12.
                if (progressTicks >= 12) {
                    drawOkButton(g);
                }
                break;
            case 10:
                // The name-entry body sits 3 pixels higher on small screens, matching
                // drawNameEntry.
                if (screenHeight < 160) {
                    midY -= 3;
                }
                g.clipRect(midX + 75, midY + 22, 38, 53);
                if (customBatsLeft) {
                	// The batter images are reloaded only when variant or hand changed
                	// since the last frame. The reset on entering the screen records variant 0 and
                	// the right-hand side.
                	if (lastVariant != customBatterType || lastHand != customBatsLeft) {
                		releaseBatterImages();
                		loadLeftBatterImages();
                		lastVariant = customBatterType;
                		lastHand = customBatsLeft;
                	}
                    // The left-hand preview is drawn mirrored from x 110, and the right-hand one
                    // normally from x 76, each inside the 38x53 box clipped above.
                    leftBatterBodySprite.drawFrameMirrored(g, midX + 110, midY + 11, 1);
                    leftBatterOverlaySprite.drawFrameMirrored(g, midX + 110, midY + 11, 1);
                }
                else {
                	if (lastVariant != customBatterType || lastHand != customBatsLeft) {
                		releaseBatterImages();
                		loadRightBatterImages();
                		lastVariant = customBatterType;
                		lastHand = customBatsLeft;
                	}
                    batterBodySprite.drawFrame(g, midX + 76, midY + 11, 1);
                    batterOverlaySprite.drawFrame(g, midX + 76, midY + 11, 1);
                }
                g.setClip(repaintX, repaintY, repaintWidth, repaintHeight);
                // Marked every frame so the blinking cursor and field highlights are repainted.
                markDirty(midX - 4, midY + 79, 128, 47);
                drawTextAt(g, midX + 36, midY + 84, nameEditor.getCapitalizedText(), 16777215);
                // The cursor shows for two ticks of every four, while the name field is active.
                // Its x is the pixel width of the text before the cursor index; a cursor at 3
                // measures the first three characters.
                if (editField == 0 && screenTicks % 4 < 2) {
                    final String beforeCursor = nameEditor.getCapitalizedText().substring(0, nameEditor.getCursor());
                    GraphicsUtil.drawHorizontalLine(g, midX + 36 + GameCanvas.font.measureWidth(beforeCursor) + 1, midY + 92, 5, 16777215);
                }
                // The digit strip holds 7-pixel cells, so digit 4 is copied from x 28 of the
                // strip.
                GraphicsUtil.drawImageInClip(g, digitStrip, midX + 83, midY + 99, 7, 9, 7 * jerseyDigit, 0);
                // The hand marker is frame 9 for left and 10 for right. The type marker is frame
                // 22 plus customBatterType (0..2).
                hudFont.drawFrame(g, midX + 32, midY + 113, customBatsLeft ? 9 : 10);
                hudFont.drawFrame(g, midX + 95, midY + 113, 22 + customBatterType);
                // The two-line border follows editField: 0 the name box, 1 the digit, 2 the hand,
                // and any other value the batter type. Fields 1..3 also get left and right arrow
                // frames.
                if (editField == 0) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 29, midY + 80, 79, 16, 16767744);
                    GraphicsUtil.drawRoundedBorder(g, midX + 30, midY + 81, 77, 14, 16749056);
                }
                else if (editField == 1) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 77, midY + 95, 19, 16, 16767744);
                    GraphicsUtil.drawRoundedBorder(g, midX + 78, midY + 96, 17, 14, 16749056);
                    buttonSprite.drawFrame(g, midX + 71, midY + 98, 1);
                    buttonSprite.drawFrameMirrored(g, midX + 95, midY + 98, 1);
                }
                else if (editField == 2) {
                    GraphicsUtil.drawRoundedBorder(g, midX + 29, midY + 110, 27, 16, 16767744);
                    GraphicsUtil.drawRoundedBorder(g, midX + 30, midY + 111, 25, 14, 16749056);
                    buttonSprite.drawFrame(g, midX + 23, midY + 113, 1);
                    buttonSprite.drawFrameMirrored(g, midX + 55, midY + 113, 1);
                }
                else {
                    GraphicsUtil.drawRoundedBorder(g, midX + 91, midY + 110, 27, 16, 16767744);
                    GraphicsUtil.drawRoundedBorder(g, midX + 92, midY + 111, 25, 14, 16749056);
                    buttonSprite.drawFrame(g, midX + 85, midY + 113, 1);
                    buttonSprite.drawFrameMirrored(g, midX + 117, midY + 113, 1);
                }
                // The OK button appears only once the name has text, the same condition under
                // which the key handler lets the player leave field 0.
                if (nameEditor.getCapitalizedText().length() > 0) {
                    markDirty(cellX + 3, cellY + panelHeight - 13, 15, 10);
                    drawOkButton(g);
                }
                if (screenHeight < 160) {
                    midY += 3;
                    break;
                }
                break;
            case 6:
                break;
        }
    }
    
    /**
     * Most cases return directly. Cases 11 and 12 leave the switch with break, so the routing
     * block at the end also runs for them.
     */
    public void handleLeagueKey (int key, int rawKey) {
        switch (menuIndex) {
            case 0: {
                // Keys -2 and -5 move the cursor back or forward over six slots with wraparound.
                // While seasonActive, landing on slot 2 or 4 takes one more step; since those
                // slots are not next to each other, one extra step is enough. Example: cursor 3,
                // key -2, active season gives 2, then 1.
                if (key == -2) {
                    menuCursor = wrapIndex(menuCursor - 1, 6);
                    if ((menuCursor != 2 && menuCursor != 4) || !seasonActive) {
                        return;
                    }
                    menuCursor = wrapIndex(menuCursor - 1, 6);
                    return;
                }
                else {
                    if (key == -5) {
                        menuCursor = wrapIndex(menuCursor + 1, 6);
                        if ((menuCursor != 2 && menuCursor != 4) || !seasonActive) {
                            return;
                        }
                        menuCursor = wrapIndex(menuCursor + 1, 6);
                        return;
                    }
                    else if (key == 1000) {
                        setPendingScreen(4);
                        showMessage();
                        return;
                    }
                    else {
                        // Confirm on slot 0 opens dialog 17, slot 1 opens status page 1, and slot
                        // 3 opens the shop reset to category 0 in category mode, and slot 5 opens
                        // help. Slots 2 and 4 open dialogs 12 and 13 only outside an active
                        // season.
                        if (key == -20) {
                            if (menuCursor == 0) {
                                openDialog(120, -2, false);
                                dialogId = 17;
                                return;
                            }
                            if (menuCursor == 1) {
                                setPendingMenuIndex(1);
                                return;
                            }
                            if (menuCursor == 2 && !seasonActive) {
                                openDialog(120, 3, true);
                                dialogId = 12;
                                return;
                            }
                            if (menuCursor == 3) {
                                choosingItemLevel = false;
                                itemIndex = 0;
                                itemCategory = 0;
                                setPendingMenuIndex(3);
                                return;
                            }
                            if (menuCursor == 4 && !seasonActive) {
                                openDialog(120, 3, true);
                                dialogId = 13;
                                return;
                            }
                            if (menuCursor == 5) {
                                setPendingMenuIndex(5);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
            }
            case 1:
            case 7: {
                // Either horizontal key switches between status pages 1 and 7, and key 1000 goes
                // back to the main menu.
                if (key == -2 || key == -5) {
                    if (menuIndex == 1) {
                        setPendingMenuIndex(7);
                        return;
                    }
                    setPendingMenuIndex(1);
                    return;
                }
                else {
                    if (key == 1000) {
                        setPendingMenuIndex(0);
                        return;
                    }
                    return;
                }
            }
            case 3: {
                // In category mode the keys cycle itemCategory over 0..2, and -6 or -20 enter
                // level mode. In level mode they cycle itemIndex. 1000 or -1 go back and reset
                // itemIndex. Confirm opens the purchase dialog 14 with its cursor on 1, but not on
                // the level already owned.
                if (!choosingItemLevel) {
                    if (key == -5) {
                        itemCategory = (byte)wrapIndex(itemCategory + 1, 3);
                    }
                    else if (key == -2) {
                        itemCategory = (byte)wrapIndex(itemCategory - 1, 3);
                    }
                    else if (key == 1000) {
                        setPendingMenuIndex(0);
                    }
                    else if (key == -6 || key == -20) {
                        choosingItemLevel = true;
                    }
                }
                else if (key == -5) {
                    itemIndex = (byte)wrapIndex(itemIndex + 1, 3);
                }
                else if (key == -2) {
                    itemIndex = (byte)wrapIndex(itemIndex - 1, 3);
                }
                else if (key == 1000 || key == -1) {
                    choosingItemLevel = false;
                    itemIndex = 0;
                }
                else if (key == -20 && itemIndex != bonusSlots[itemCategory]) {
                    openDialog(128, -2, false);
                    dialogCursor = 1;
                    dialogId = 14;
                }
                // Any key repaints the whole shop body, so paintLeague redraws tabs, levels and
                // details.
                markDirty(midX - 6, midY + 13, 128, 111);
                return;
            }
            case 5: {
                if (key == -5) {
                    pageIndex = wrapIndex(pageIndex + 1, pageCount);
                    markAllDirty();
                    return;
                }
                if (key == -2) {
                    pageIndex = wrapIndex(pageIndex - 1, pageCount);
                    markAllDirty();
                    return;
                }
                if (key == 1000) {
                    setPendingMenuIndex(0);
                    return;
                }
                return;
            }
            case 8:
            case 9: {
                // Leaving is allowed only after progressTicks passes 12, which is after
                // updateScreen has applied and saved the result at 13.
                if (progressTicks > 12 && key == -20) {
                    setPendingMenuIndex(0);
                }
                return;
            }
            case 10: {
                if (editField == 0) {
                    // Key 1000 with an empty name queues screen 50. Confirm with a non-empty name
                    // stores it and moves to the jersey field. Every key, this confirm included,
                    // is then passed to the editor with its raw code.
                    if (key == 1000) {
                        if (nameEditor.getCapitalizedText().length() == 0) {
                            setPendingScreen(50);
                            showMessage();
                        }
                    }
                    else if (key == -20 && nameEditor.getCapitalizedText().length() != 0) {
                        editField++;
                        customPlayerName = nameEditor.getCapitalizedText();
                        nameEditor.setText(customPlayerName);
                    }
                    nameEditor.pressKey(rawKey);
                }
                else if (editField == 1) {
                    if (key == 1000) {
                        editField--;
                    }
                    else if (key == -2) {
                        // The jersey digit wraps within 1..9: going down from 1 gives 9, and going
                        // up from 9 gives 1.
                        if (--jerseyDigit < 1) {
                            jerseyDigit += 9;
                        }
                    }
                    else if (key == -5) {
                        if (++jerseyDigit > 9) {
                            jerseyDigit -= 9;
                        }
                    }
                    else if (key == -20) {
                        // The slot is zero-based. Each team owns a block of 12 ids starting at 48.
                        // Example: customPlayerTeam 2 with jersey 4 gives 48 + 24 + 3 = 75.
                        playerSlot = jerseyDigit - 1;
                        customRecordIndex = 48 + customPlayerTeam * 12 + playerSlot;
                        ++editField;
                    }
                }
                else if (editField == 2) {
                    // Only key 1000 and confirm move between fields here. Key 1000 steps back a
                    // field in fields 1..3.
                    if (key != -2 && key != -5) {
                        if (key == 1000) {
                            editField--;
                        }
                        else if (key == -20) {
                            editField++;
                        }
                    }
                    else {
                        // Either horizontal key flips the hand. The repaint below redraws the
                        // player preview, which paintLeague reloads when the hand changes.
                        customBatsLeft = !customBatsLeft;
                    }
                    // Repaints the preview box so paintLeague can reload the batter images for the
                    // new hand.
                    markDirty(midX + 75, midY + 22, 38, 53);
                }
                else if (editField == 3) {
                    if (key == 1000) {
                        editField--;
                    }
                    else if (key == -2) {
                        // customBatterType cycles through 0..2. It also selects the uniform variant, so
                        // the uniform images are reloaded on every key press in this field.
                        if (--customBatterType < 0) {
                            customBatterType += 3;
                        }
                    }
                    else if (key == -5) {
                        if (++customBatterType > 2) {
                            customBatterType -= 3;
                        }
                    }
                    else if (key == -20) {
                        // Confirming the batter type opens dialog 16 with no field change.
                        openDialog(128, -2, false);
                        dialogId = 16;
                    }
                    loadUniformImages();
                    markDirty(midX + 75, midY + 22, 38, 53);
                }
                // The input band is repainted after every key in every field.
                markDirty(midX - 4, midY + 79, 128, 47);
                return;
            }
            case 11: {
                // Only confirm (-20 or 5) does anything here. The first press opens reward dialog
                // 15 while unclaimed. After the claim it returns to the main menu with the cursor
                // on slot 0 and clears the per-round home runs, at-bats and hits shown on status
                // page 7.
                if (key != -20 && key != KEY_NUM5) {
                    break;
                }
                if (!rewardClaimed) {
                    openDialog(78, 3, true);
                    dialogId = 15;
                    break;
                }
                setPendingMenuIndex(0);
                menuCursor = 0;
                roundHomeRuns = 0;
                roundAtBats = 0;
                roundHits = 0;
                break;
            }
            case 12: {
                break;
            }
            case 13: {
                // The ending waits for the same 5 ticks as its OK button, saves, then queues
                // screen 4.
                if ((key == KEY_NUM5 || key == -20) && screenTicks > 5) {
                    saveGame(4096);
                    setPendingScreen(4);
                    return;
                }
                return;
            }
            case 14: {
                // Confirm on the versus screen shows the message overlay and queues match state 1
                // and screen 200.
                if (key != -20 && key != KEY_NUM5) {
                    return;
                }
                showMessage();
                setPendingMatchState(1);
                setPendingScreen(200);
                return;
            }
            default: {
                return;
            }
        }
        // Routing after a result screen: round 10 or later with 35 rounds done goes to the ending,
        // 35 rounds otherwise to the reward screen, and an even roundProgress to the main menu. An
        // odd one goes straight to the next versus screen with the current track cleared. Example:
        // roundProgress 7 goes to versus and 8 to the menu.
        if ((key == -20 || key == KEY_NUM5) && screenTicks > 5) {
            if (round >= 10 && roundProgress == 35) {
                setPendingMenuIndex(13);
            }
            else if (roundProgress == 35) {
                setPendingMenuIndex(11);
            }
            else if (roundProgress % 2 == 0) {
                setPendingMenuIndex(0);
                menuCursor = 0;
            }
            else {
                setPendingMenuIndex(14);
                soundManager.setCurrentTrack(-1);
            }
        }
    }
    
    /**
     * Builds a menu frame in backBuffer: the scoreboard header (title width only on tall screens),
     * the round number unless panelType is 3, one body layout per type, then the stat boxes. Types
     * 0 and 5 share the body fill and menu strip and differ only in the lower box.
     */
    public void drawPanel (final int titleWidth, final int panelType) {
        int baseY = 0;
        if (screenHeight >= 160) {
            renderScoreboard(titleWidth, 3);
        }
        else {
            renderScoreboard(0, 3);
        }
        if (panelType != 3) {
            drawNumber(backGraphics, viewLeft + 121, viewTop + 10, round, -1, 0);
            hudFont.drawFrame(backGraphics, viewLeft + 130, viewTop + 10, 15);
        }
        // Panel types 2 and 3 draw no body and keep baseY at 0
        switch (panelType) {
            case 0:
            case 5: {
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 56, 128, 72, 11993087);
                if (panelType == 0) {
                    GraphicsUtil.fillRoundedRect(backGraphics, midX + 57, midY + 65, 65, 47, 37631);
                    GraphicsUtil.drawRect(backGraphics, midX + 61, midY + 70, 57, 37, 4802901);
                    GraphicsUtil.drawImageIfVisible(backGraphics, midX + 62, midY + 71, ballImage);
                }
                else {
                    GraphicsUtil.fillRoundedRect(backGraphics, midX - 2, midY + 59, 124, 47, 37631);
                }
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 38, 9301);
                menuIconSprite.drawFrame(backGraphics, midX + 1, midY + 25, 4);
                menuIconSprite.drawFrame(backGraphics, midX + 113, midY + 25, 5);
                // Six menu slots 17 pixels apart. The icon in each slot matches the one
                // drawPitchView draws over the selected slot, so the highlight covers it exactly.
                for (int i = 0; i < 6; ++i) {
                    GraphicsUtil.drawRoundedBorder(backGraphics, midX + 10 + 17 * i, midY + 22, 16, 16, 65535);
                    GraphicsUtil.fillRoundedRect(backGraphics, midX + 11 + 17 * i, midY + 23, 14, 14, 37631);
                    if (i == 0) {
                        iconSheet.drawFrame(backGraphics, midX + 13, midY + 25, 13);
                    }
                    else if (i == 1) {
                        GraphicsUtil.drawImageIfVisible(backGraphics, midX + 29, midY + 24, infoImage);
                    }
                    else if (i == 2) {
                        menuIconSprite.drawFrame(backGraphics, midX + 47, midY + 22, 11);
                    }
                    else if (i == 3) {
                        menuIconSprite.drawFrame(backGraphics, midX + 61, midY + 23, 10);
                    }
                    else {
                        iconSheet.drawFrame(backGraphics, midX + 10 + 17 * i, midY + 22, i - 4);
                    }
                }
                baseY = midY;
                break;
            }
            case 1: {
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 110, 9301);
                GraphicsUtil.fillRoundedRect(backGraphics, midX, midY + 22, 120, 102, 16777215);
                baseY = midY - 5;
               break;
            }
            case 4: {
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 90, 9301);
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 108, 128, 20, 11993087);
                baseY = midY;
                break;
            }
            case 6: {
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 38, 9301);
                GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 56, 128, 72, 14417919);
                GraphicsUtil.drawBeveledBox(backGraphics, midX - 2, midY + 59, 124, 47, 37631);
                GraphicsUtil.drawRect(backGraphics, midX + 10, midY + 64, 49, 37, 4802901);
                GraphicsUtil.drawBeveledBox(backGraphics, midX - 3, midY + 20, 126, 34, 16777215);
                GraphicsUtil.drawSkewedLines(backGraphics, midX + 38, midY + 54, 6, midX + 38, midY + 64, 1, 16777215, 0);
                baseY = midY;
                break;
            }
            default: {
                break;
            }
        }
        if (panelType == 0) {
            // Four stat rows 17 pixels apart show score, money, lastReward and baseStat from the
            // top. Each row's number sits at baseY+68 plus 17 per row, for example baseY+102 for
            // lastReward.
            for (int j = 0; j < 4; ++j) {
                GraphicsUtil.fillRect(backGraphics, midX - 2, baseY + 57 + j * 17, 57, 18, 8447487);
                GraphicsUtil.fillRect(backGraphics, midX - 1, baseY + 58 + j * 17, 55, 8, 1254989);
                GraphicsUtil.fillRect(backGraphics, midX - 1, baseY + 67 + j * 17, 55, 7, 1215155);
                iconSheet.drawFrame(backGraphics, midX - 1, baseY + 58 + j * 17, 14 + j);
                iconSheet.drawFrame(backGraphics, midX - 1, baseY + 58 + j * 17, 3 + j);
            }
            drawNumber(backGraphics, midX + 37, baseY + 68 + 0, score, 0);
            drawNumber(backGraphics, midX + 37, baseY + 68 + 17, money, 0);
            iconSheet.drawFrame(backGraphics, midX + 42, baseY + 68 + 17, 7);
            iconSheet.drawFrame(backGraphics, midX + 19, baseY + 67 + 17, 18);
            drawNumber(backGraphics, midX + 37, baseY + 68 + 34, lastReward, 0);
            iconSheet.drawFrame(backGraphics, midX + 42, baseY + 68 + 34, 7);
            iconSheet.drawFrame(backGraphics, midX + 19, baseY + 67 + 34, 18);
            drawNumber(backGraphics, midX + 37, baseY + 68 + 51, baseStat, 0);
            iconSheet.drawFrame(backGraphics, midX + 42, baseY + 68 + 51, 9);
        }
        else if (panelType == 4 || panelType == 5 || panelType == 6) {
            // Two boxes 59 pixels apart. The left one shows baseStat for types 4 and 5 and
            // lastReward for type 6. The right one shows score for type 4 and money for types 5
            // and 6.
            for (int j = 0; j < 2; ++j) {
                GraphicsUtil.fillRect(backGraphics, midX + 1 + 59 * j, baseY + 109, 57, 18, 8447487);
                GraphicsUtil.fillRect(backGraphics, midX + 2 + 59 * j, baseY + 110, 55, 8, 1254989);
                GraphicsUtil.fillRect(backGraphics, midX + 2 + 59 * j, baseY + 119, 55, 7, 1215155);
            }
            if (panelType != 6) {
                iconSheet.drawFrame(backGraphics, midX + 2, baseY + 110, 17);
                iconSheet.drawFrame(backGraphics, midX + 2, baseY + 110, 6);
                drawNumber(backGraphics, midX + 37, baseY + 120, baseStat, 0);
                iconSheet.drawFrame(backGraphics, midX + 42, baseY + 120, 9);
            }
            else {
                iconSheet.drawFrame(backGraphics, midX + 2, baseY + 110, 16);
                iconSheet.drawFrame(backGraphics, midX + 2, baseY + 110, 5);
                drawNumber(backGraphics, midX + 37, baseY + 120, lastReward, 0);
                iconSheet.drawFrame(backGraphics, midX + 42, baseY + 120, 7);
                iconSheet.drawFrame(backGraphics, midX + 19, baseY + 119, 18);
            }
            if (panelType == 4) {
                iconSheet.drawFrame(backGraphics, midX + 61, baseY + 110, 14);
                iconSheet.drawFrame(backGraphics, midX + 61, baseY + 110, 3);
                drawNumber(backGraphics, midX + 96, baseY + 120, score, 0);
            }
            else if (panelType == 5 || panelType == 6) {
                iconSheet.drawFrame(backGraphics, midX + 61, baseY + 110, 15);
                iconSheet.drawFrame(backGraphics, midX + 61, baseY + 110, 4);
                drawNumber(backGraphics, midX + 96, baseY + 120, money, 0);
                iconSheet.drawFrame(backGraphics, midX + 101, baseY + 120, 7);
                iconSheet.drawFrame(backGraphics, midX + 78, baseY + 119, 18);
            }
        }
        frameDelay = 5;
    }
    
    /**
     * Draws the panel and title with midY lowered on small screens, then restores midY before the
     * buttons so they keep their usual place.
     */
    public void drawMainMenu() {
        if (screenHeight < 160) {
            midY -= 4;
        }
        drawPanel(68, 0);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 13, panelTop + 6, 17);
        }
        GraphicsUtil.drawHorizontalCap(backGraphics, midX + 9, midY + 39, 17, 15, true, 171);
        menuIconSprite.drawFrame(backGraphics, midX + 22, midY + 39, 6);
        GraphicsUtil.drawHorizontalCap(backGraphics, midX + 40, midY + 39, 71, 15, false, 9633791);
        menuIconSprite.drawFrame(backGraphics, midX + 98, midY + 39, 9);
        if (screenHeight < 160) {
            midY += 4;
        }
        drawSelectButton(backGraphics);
        drawMenuButton(backGraphics);
    }
    
    public void drawPitchView (final Graphics g) {
        if (screenHeight < 160) {
            midY -= 4;
        }
        // While seasonActive, slots 2 and 4 get locked icons painted over the normal ones.
        if (seasonActive) {
            GraphicsUtil.drawRoundedBorder(g, midX + 44, midY + 22, 16, 16, 11983787);
            GraphicsUtil.fillRoundedRect(g, midX + 45, midY + 23, 14, 14, 9615019);
            iconSheet.drawFrame(g, midX + 44, midY + 22, 10);
            iconSheet.drawFrame(g, midX + 44, midY + 22, 11);
            GraphicsUtil.drawRoundedBorder(g, midX + 78, midY + 22, 16, 16, 11983787);
            GraphicsUtil.fillRoundedRect(g, midX + 79, midY + 23, 14, 14, 9615019);
            iconSheet.drawFrame(g, midX + 78, midY + 22, 12);
        }
        // The cursor can still be on slot 2 or 4 when seasonActive turns on, because only movement
        // skips those slots. In that case the border is drawn one pixel lower and no lit fill or
        // icon is drawn, so the locked icon stays visible.
        if (menuCursor == 2 || menuCursor == 4) {
            if (seasonActive) {
                GraphicsUtil.drawRoundedBorder(g, midX + 9 + 17 * menuCursor, midY + 21, 18, 18, 16767744);
                GraphicsUtil.drawRoundedBorder(g, midX + 10 + 17 * menuCursor, midY + 22, 16, 16, 16749056);
            }
            else {
                GraphicsUtil.drawRoundedBorder(g, midX + 9 + 17 * menuCursor, midY + 20, 18, 18, 16767744);
                GraphicsUtil.drawRoundedBorder(g, midX + 10 + 17 * menuCursor, midY + 21, 16, 16, 16749056);
            }
        }
        else {
            GraphicsUtil.drawRoundedBorder(g, midX + 9 + 17 * menuCursor, midY + 20, 18, 18, 16767744);
            GraphicsUtil.drawRoundedBorder(g, midX + 10 + 17 * menuCursor, midY + 21, 16, 16, 16749056);
        }
        if (menuCursor == 2 || menuCursor == 4) {
            if (!seasonActive) {
                GraphicsUtil.fillRoundedRect(g, midX + 11 + 17 * menuCursor, midY + 22, 14, 14, 16777131);
                // Inside this branch menuCursor is 2 or 4. Cursor 4 falls through to iconSheet
                // frame 0 at midX+78.
                if (menuCursor == 0) {
                    iconSheet.drawFrame(g, midX + 13, midY + 24, 13);
                }
                else if (menuCursor == 1) {
                    GraphicsUtil.drawImageIfVisible(g, midX + 29, midY + 23, infoImage);
                }
                else if (menuCursor == 2) {
                    menuIconSprite.drawFrame(g, midX + 47, midY + 21, 11);
                }
                else if (menuCursor == 3) {
                    menuIconSprite.drawFrame(g, midX + 61, midY + 22, 10);
                }
                else {
                    iconSheet.drawFrame(g, midX + 10 + 17 * menuCursor, midY + 21, menuCursor - 4);
                }
            }
        }
        else {
            GraphicsUtil.fillRoundedRect(g, midX + 11 + 17 * menuCursor, midY + 22, 14, 14, 16777131);
            if (menuCursor == 0) {
                iconSheet.drawFrame(g, midX + 13, midY + 24, 13);
            }
            else if (menuCursor == 1) {
                GraphicsUtil.drawImageIfVisible(g, midX + 29, midY + 23, infoImage);
            }
            else if (menuCursor == 2) {
                menuIconSprite.drawFrame(g, midX + 47, midY + 21, 11);
            }
            else if (menuCursor == 3) {
                menuIconSprite.drawFrame(g, midX + 61, midY + 22, 10);
            }
            else {
                iconSheet.drawFrame(g, midX + 10 + 17 * menuCursor, midY + 21, menuCursor - 4);
            }
        }
        // The label for the selected slot is right-aligned to x 95 by subtracting its frame width.
        hudFont.drawFrame(g, midX + 95 - hudFont.getFrameWidth(menuCursor), midY + 42, menuCursor);
        // The current clip is saved because clipRect only narrows it. It is put back after the
        // pitcher animation.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        g.clipRect(midX + 62, midY + 71, 55, 35);
        // pitchAnimFrame runs 0..29. Each frame takes two valueTable entries: a pose code 0..3
        // and an x offset that is halved. Other codes draw nothing.
        recordIndex = 0 + pitchAnimFrame * 2;
        // Example: an offset entry of 20 places the pitcher at midX+71.
        final int pitcherX = midX + 11 + valueTable[recordIndex + 1] / 2 + 50;
        if (valueTable[recordIndex] == 0 || valueTable[recordIndex] == 1) {
            pitcherSheet.drawFrame(g, pitcherX, midY + 72, 0);
            pitcherSheet.drawFrame(g, pitcherX, midY + 72, 1);
            // Poses 0 and 1 draw body frames 0 and 1 plus frame 2 or 3. Poses 2 and 3 draw frames
            // 4 and 5, with pose 3 four pixels lower.
            pitcherSheet.drawFrame(g, pitcherX, midY + 72, valueTable[recordIndex] + 2);
        }
        else if (valueTable[recordIndex] == 2 || valueTable[recordIndex] == 3) {
            pitcherSheet.drawFrame(g, pitcherX, midY + ((valueTable[recordIndex] == 2) ? 72 : 76), 4);
            pitcherSheet.drawFrame(g, pitcherX, midY + ((valueTable[recordIndex] == 2) ? 72 : 76), 5);
        }
        if (screenHeight < 160) {
            midY += 4;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public void drawStatusScreen() {
        if (screenHeight < 160) {
            midY -= 4;
        }
        if (menuIndex == 1) {
            // Twelve axis segments of four coordinates each (x1, y1, x2, y2). The first three
            // segments also serve as the scales the three stat points move along.
            final int[] lines = {39, 35, 58, 45, 60, 45, 80, 35, 59, 46, 59, 70, 37, 32, 36, 36, 57, 71, 62, 71, 81, 32, 82, 36, 39, 34, 58, 44, 60, 44, 80, 34, 60, 46, 60, 70, 38, 32, 37, 36, 57, 70, 62, 70, 82, 32, 83, 36};
            int leftTotal = playerStat2;
            int rightTotal = playerStat3;
            int bottomTotal = playerStat1;
            // Each owned item adds ten times its valueTable bonus: category 0 to playerStat1
            // (bottom), 1 to playerStat2 (left), 2 to playerStat3 (right). A bonus of 3 adds 30.
            for (int j = 0; j < 3; ++j) {
                if (bonusSlots[j] != -1) {
                    if (j == 0) {
                        bottomTotal += valueTable[246 + j * 3 + bonusSlots[j]] * 10;
                    }
                    else if (j == 1) {
                        leftTotal += valueTable[246 + j * 3 + bonusSlots[j]] * 10;
                    }
                    else {
                        rightTotal += valueTable[246 + j * 3 + bonusSlots[j]] * 10;
                    }
                }
            }
            drawPanel(59, 1);
            if (screenHeight >= 160) {
                hudFont.drawFrame(backGraphics, panelLeft + 19, panelTop + 6, 1);
            }
            hudFont.drawFrame(backGraphics, midX + 6, midY + 36, 12);
            hudFont.drawFrame(backGraphics, midX + 86, midY + 36, 13);
            hudFont.drawFrame(backGraphics, midX + 48, midY + 108, 14);
            drawTextCenteredColor(backGraphics, midX + 17, midY + 48, Integer.toString(leftTotal), 0);
            drawTextCenteredColor(backGraphics, midX + 102, midY + 48, Integer.toString(rightTotal), 0);
            drawTextCenteredColor(backGraphics, midX + 60, midY + 97, Integer.toString(bottomTotal), 0);
            backGraphics.setColor(0);
            // The numbers show full totals, but the chart caps each at 500 so no point passes its
            // axis end.
            final int cappedBottom = Math.min(bottomTotal, 500);
            final int cappedLeft = Math.min(leftTotal, 500);
            final int cappedRight = Math.min(rightTotal, 500);
            // Every chart coordinate is shifted down 21 pixels from the table values.
            for (int k = 0; k < 12; ++k) {
                backGraphics.drawLine(midX + lines[k * 4], midY + lines[k * 4 + 1] + 21, midX + lines[k * 4 + 2], midY + lines[k * 4 + 3] + 21);
            }
            backGraphics.setColor(56064);
            // Each point moves from an axis's inner end toward its outer end by capped/500, using
            // Java integer division, which truncates toward zero. Example: cappedLeft 250 gives x
            // = 58 + (-19*250)/500 = 58 - 9 = midX+49. The three colored lines join the points
            // into a triangle.
            backGraphics.drawLine(midX + lines[2] + (lines[0] - lines[2]) * cappedLeft / 500, midY + lines[3] + (lines[1] - lines[3]) * cappedLeft / 500 + 21, midX + lines[4] + (lines[6] - lines[4]) * cappedRight / 500, midY + lines[5] + (lines[7] - lines[5]) * cappedRight / 500 + 21);
            backGraphics.setColor(16711680);
            backGraphics.drawLine(midX + lines[8] + (lines[10] - lines[8]) * cappedBottom / 500, midY + lines[9] + (lines[11] - lines[9]) * cappedBottom / 500 + 21, midX + lines[4] + (lines[6] - lines[4]) * cappedRight / 500, midY + lines[5] + (lines[7] - lines[5]) * cappedRight / 500 + 21);
            backGraphics.setColor(16739839);
            backGraphics.drawLine(midX + lines[8] + (lines[10] - lines[8]) * cappedBottom / 500, midY + lines[9] + (lines[11] - lines[9]) * cappedBottom / 500 + 21, midX + lines[2] + (lines[0] - lines[2]) * cappedLeft / 500, midY + lines[3] + (lines[1] - lines[3]) * cappedLeft / 500 + 21);
        }
        else {
            drawPanel(59, 2);
            if (screenHeight >= 160) {
                hudFont.drawFrame(backGraphics, panelLeft + 19, panelTop + 6, 1);
            }
            // Page 7 is a profile card: the team icons and labels, the batter preview, name,
            // jersey, two batting lines and the owned items.
            GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 17, 171);
            GraphicsUtil.drawBeveledBox(backGraphics, midX - 4, midY + 37, 128, 69, 56319);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX - 2, midY + 42, 40, 55, 9301);
            GraphicsUtil.fillRoundedRect(backGraphics, midX - 1, midY + 43, 38, 53, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 18, midY + 20, 103, 13, 0);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX - 2, midY + 19, 18, 15, 9301);
            drawSmallIcon(backGraphics, midX - 1, midY + 20, customPlayerTeam);
            teamBadgeSprite.drawFrame(backGraphics, midX + 20, midY + 23, customPlayerTeam);
            drawLabelSprite(backGraphics, midX + 53, midY + 22, customPlayerTeam, true);
            // The batter preview is clipped to its card, and the clip is reset to the full screen
            // afterwards.
            backGraphics.clipRect(midX, midY + 44, 36, 51);
            batterSpecial = false;
            if (customBatsLeft) {
                batterFlipped = true;
                drawBatter(backGraphics, midX + 85, midY + 32, 1);
            }
            else {
                batterFlipped = false;
                drawBatter(backGraphics, midX + 1, midY + 32, 1);
            }
            backGraphics.setClip(0, 0, screenWidth, screenHeight);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 39, midY + 40, 83, 14, 37631);
            GraphicsUtil.fillRoundedRect(backGraphics, midX + 40, midY + 41, 81, 12, 0);
            drawTextCenteredColor(backGraphics, midX + 79, midY + 43, customPlayerName, 16767744);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 39, midY + 55, 14, 14, 37631);
            GraphicsUtil.fillRoundedRect(backGraphics, midX + 40, midY + 56, 12, 12, 0);
            hudFont.drawFrame(backGraphics, midX + 54, midY + 58, 8);
            // playerSlot is zero-based, so the jersey shows one more.
            drawTextCenteredColor(backGraphics, midX + 46, midY + 58, Integer.toString(playerSlot + 1), 16767744);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 39, midY + 70, 83, 14, 37631);
            GraphicsUtil.fillRoundedRect(backGraphics, midX + 40, midY + 71, 81, 12, 0);
            // The rate is shown with three implied decimals after "/.". Example: 3 hits in 8
            // at-bats gives 3*1000/8 = 375. Zero at-bats show 0 instead of dividing by zero.
            drawTextCenteredColor(backGraphics, midX + 80, midY + 74, new StringBuffer().append(textTable.getString(206)).append(homeRuns).append("/.").append((atBats == 0) ? 0 : (hits * 1000 / atBats)).toString(), 16767744);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 39, midY + 85, 83, 14, 37631);
            GraphicsUtil.fillRoundedRect(backGraphics, midX + 40, midY + 86, 81, 12, 0);
            // Same scaling as the line above, using the round's hits over its at-bats. roundAtBats of
            // 0 is guarded the same way.
            drawTextCenteredColor(backGraphics, midX + 80, midY + 89, new StringBuffer().append(textTable.getString(207)).append(roundHomeRuns).append("/.").append((roundAtBats == 0) ? 0 : (roundHits * 1000 / roundAtBats)).toString(), 16767744);
            GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 104, 128, 22, 9301);
            for (int j = 0; j < 3; ++j) {
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 48 + 22 * j, midY + 105, 18, 9633791);
                GraphicsUtil.fillRect(backGraphics, midX + 47 + 22 * j, midY + 106, 20, 9, 9633791);
                GraphicsUtil.fillRect(backGraphics, midX + 47 + 22 * j, midY + 115, 20, 9, 37631);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 48 + 22 * j, midY + 124, 18, 37631);
            }
            hudFont.drawFrame(backGraphics, midX + 6, midY + 110, 19);
            for (int j = 0; j < 3; ++j) {
                if (bonusSlots[j] != -1) {
                    itemSheet.drawFrame(backGraphics, midX + 47 + 22 * j, midY + 105, j * 3 + bonusSlots[j]);
                }
            }
        }
        // Side marks are drawn while midY is still shifted. midY is restored before the menu
        // button, as in drawMainMenu.
        drawSideMarks(backGraphics, true, true);
        if (screenHeight < 160) {
            midY += 4;
        }
        drawMenuButton(backGraphics);
    }
    
    public void drawTrainingScreen() {
        if (screenHeight < 160) {
            midY -= 4;
        }
        // menuIndex 8 uses a 59-wide title with frame 2, and the other activity screen a 53-wide
        // title with frame 4.
        drawPanel((menuIndex == 8) ? 59 : 53, 5);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + ((menuIndex == 8) ? 9 : 10), panelTop + 5, (menuIndex == 8) ? 2 : 4);
        }
        GraphicsUtil.drawHorizontalCap(backGraphics, midX + 9, midY + 39, 17, 15, true, 171);
        menuIconSprite.drawFrame(backGraphics, midX + 22, midY + 39, 6);
        GraphicsUtil.drawHorizontalCap(backGraphics, midX + 40, midY + 39, 71, 15, false, 9633791);
        hudFont.drawFrame(backGraphics, midX + 90 - hudFont.getFrameWidth(menuCursor), midY + 42, menuCursor);
        menuIconSprite.drawFrame(backGraphics, midX + 98, midY + 39, 9);
        // The selected slot is drawn into the static layer, because the cursor cannot move on this
        // screen. Cursor 2 uses its own menu icon, and any other value uses iconSheet frame
        // menuCursor-4, so 4 gives frame 0.
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 9 + 17 * menuCursor, midY + 20, 18, 18, 16767744);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 10 + 17 * menuCursor, midY + 21, 16, 16, 16749056);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 11 + 17 * menuCursor, midY + 22, 14, 14, 16777131);
        if (menuCursor == 2) {
            menuIconSprite.drawFrame(backGraphics, midX + 47, midY + 21, 11);
        }
        else {
            iconSheet.drawFrame(backGraphics, midX + 10 + 17 * menuCursor, midY + 21, menuCursor - 4);
        }
        GraphicsUtil.drawRect(backGraphics, midX + 10, midY + 64, 49, 37, 4802901);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 64, midY + 84, 45, 12, 16777215);
        GraphicsUtil.fillRect(backGraphics, midX + 66, midY + 86, 41, 8, 9301);
        // The backdrop is chosen by activity group: 0..2, 3..4, 5, and 6 or more. paintLeague
        // animates only over these pixels.
        if (activityType < 3) {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 65, 47, 8, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 73, 47, 5, 11993087);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 78, 47, 3, 7180971);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 81, 47, 19, 9624320);
        }
        else if (activityType == 3 || activityType == 4) {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 65, 47, 7, 11993087);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 82, 47, 18, 9624320);
            playerSheet.drawFrame(backGraphics, midX + 20, midY + 83, 14);
            playerSheet.drawFrame(backGraphics, midX + 20, midY + 83, 15);
            // Twelve frame-13 pieces 4 pixels apart span the box top, and the first seven loops
            // also add frame-16 pieces 3 pixels apart lower down.
            for (int j = 0; j < 12; ++j) {
                playerSheet.drawFrame(backGraphics, midX + 11 + 4 * j, midY + 72, 13);
                // The opponent can never be the player's own team. The offset is 1 to teamCount-1,
                // so it never wraps back to customPlayerTeam. Example: teamCount 6, customPlayerTeam 2,
                // roundProgress 7 gives 7 % 5 = 2, then 2 + 2 + 1 = 5, and 5 % 6 = 5. teamCount must
                // be at least 2, or the modulo divides by zero.
                if (j < 7) {
                    playerSheet.drawFrame(backGraphics, midX + 20 + 3 * j, midY + 83, 16);
                }
            }
            GraphicsUtil.fillRect(backGraphics, midX + 58, midY + 72, 1, 10, 4802901);
        }
        else if (activityType == 5) {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 65, 47, 16, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 21, midY + 65, 37, 5, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 17, midY + 65, 2, 9, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 19, midY + 72, 39, 2, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 15, midY + 65, 2, 11, 9615019);
            GraphicsUtil.fillRect(backGraphics, midX + 17, midY + 74, 41, 2, 9615019);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 81, 47, 3, 9615019);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 84, 47, 16, 11983787);
            GraphicsUtil.fillRect(backGraphics, midX + 20, midY + 82, 27, 2, 16777131);
            GraphicsUtil.fillRect(backGraphics, midX + 22, midY + 86, 23, 4, 16777131);
            GraphicsUtil.fillRect(backGraphics, midX + 21, midY + 84, 1, 6, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 45, midY + 84, 1, 6, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 22, midY + 84, 23, 2, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 20, midY + 90, 27, 1, 9615019);
            GraphicsUtil.fillRect(backGraphics, midX + 19, midY + 91, 29, 1, 9615019);
            fielderSheet.drawFrame(backGraphics, midX + 30, midY + 74, 5);
        }
        else {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 65, 47, 35, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 15, midY + 67, 39, 28, 4802816);
            for (int j = 1; j < 4; ++j) {
                playerSheet.drawFrame(backGraphics, midX + 15, midY + 67, j);
            }
            GraphicsUtil.drawRect(backGraphics, midX + 17, midY + 69, 35, 21, 7180971);
            GraphicsUtil.fillRect(backGraphics, midX + 18, midY + 70, 33, 4, 11993087);
            GraphicsUtil.fillRect(backGraphics, midX + 18, midY + 74, 33, 3, 7180971);
            GraphicsUtil.fillRect(backGraphics, midX + 18, midY + 77, 33, 12, 9624320);
            // The inner scene for types 6 and up is clipped to its 33x19 frame, and the clip is
            // then reset to the full screen.
            backGraphics.clipRect(midX + 18, midY + 70, 33, 19);
            if (activityType == 6) {
                fielderSheet.drawFrame(backGraphics, midX + 39, midY + 75, 0);
                playerSheet.drawFrame(backGraphics, midX + 24, midY + 81, 6);
            }
            else if (activityType == 7) {
                playerSheet.drawFrame(backGraphics, midX + 31, midY + 78, 7);
                playerSheet.drawFrame(backGraphics, midX + 28, midY + 76, 8);
                fielderSheet.drawFrame(backGraphics, midX + 34, midY + 75, 3);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 32, midY + 86, 3, 4812117);
            }
            else {
                fielderSheet.drawFrame(backGraphics, midX + 35, midY + 75, 3);
                playerSheet.drawFrame(backGraphics, midX + 30, midY + 77, 11);
                playerSheet.drawFrame(backGraphics, midX + 31, midY + 75, 12);
            }
            backGraphics.setClip(0, 0, screenWidth, screenHeight);
        }
        if (screenHeight < 160) {
            midY += 4;
        }
    }

    /**
     * drawPanel runs before midY is shifted, so the header keeps the normal layout while the body
     * moves up 3 pixels on small screens, as paintLeague's name-entry case expects.
     */
    public void drawNameEntry() {
        drawPanel(59, 3);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 10, panelTop + 6, 18);
        }
        if (screenHeight < 160) {
            midY -= 3;
        }
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 61, 11993087);
        GraphicsUtil.fillRoundedRect(backGraphics, midX - 2, midY + 20, 124, 57, 56319);
        GraphicsUtil.drawImageIfVisible(backGraphics, midX + 16, midY + 27, logoImages[0]);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 5, midY + 55, 61, 14, 9301);
        drawLabelSprite(backGraphics, midX + 7, midY + 57, customPlayerTeam, true);
        GraphicsUtil.drawRect(backGraphics, midX + 73, midY + 21, 40, 55, 9301);
        GraphicsUtil.fillRect(backGraphics, midX + 74, midY + 22, 38, 53, 16777215);
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 79, 128, 47, 9301);
        hudFont.drawFrame(backGraphics, midX - 2, midY + 83, 6);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 30, midY + 81, 77, 14, 56319);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 31, midY + 82, 75, 12, 0);
        hudFont.drawFrame(backGraphics, midX - 2, midY + 98, 8);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 78, midY + 96, 17, 14, 56319);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 79, midY + 97, 15, 12, 0);
        hudFont.drawFrame(backGraphics, midX - 2, midY + 113, 11);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 30, midY + 111, 25, 14, 56319);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 31, midY + 112, 23, 12, 0);
        hudFont.drawFrame(backGraphics, midX + 62, midY + 113, 21);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 92, midY + 111, 25, 14, 56319);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 93, midY + 112, 23, 12, 0);
        drawMenuButton(backGraphics);
        if (screenHeight < 160) {
            midY += 3;
        }
    }

    /**
     * Uses the same 3-pixel lift as the shop case of paintLeague, so the static and animated
     * layers line up.
     */
    public void drawShopScreen() {
        if (screenHeight < 160) {
            midY -= 3;
        }
        drawPanel(59, 2);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 19, panelTop + 5, 3);
        }
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 17, 128, 15, 171);
        GraphicsUtil.fillRect(backGraphics, midX + 44, midY + 18, 78, 13, 0);
        hudFont.drawFrame(backGraphics, midX, midY + 20, 16);
        itemSheet.drawFrame(backGraphics, midX + 39, midY + 18, 15);
        GraphicsUtil.fillRoundedRect(backGraphics, midX - 4, midY + 32, 128, 73, 11993087);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX - 3, midY + 45, 84, 28, 9301);
        GraphicsUtil.fillRect(backGraphics, midX - 2, midY + 46, 82, 26, 56319);
        for (int j = 0; j < 3; ++j) {
            GraphicsUtil.fillRect(backGraphics, midX + 7 + 22 * j, midY + 50, 20, 9, 14417919);
            GraphicsUtil.drawHorizontalLine(backGraphics, midX + 8 + 22 * j, midY + 49, 18, 14417919);
            GraphicsUtil.fillRect(backGraphics, midX + 7 + 22 * j, midY + 59, 20, 9, 9633791);
            GraphicsUtil.drawHorizontalLine(backGraphics, midX + 8 + 22 * j, midY + 68, 18, 9633791);
        }
        GraphicsUtil.fillRect(backGraphics, midX - 3, midY + 75, 84, 13, 28075);
        GraphicsUtil.fillRect(backGraphics, midX - 3, midY + 89, 125, 15, 0);
        menuIconSprite.drawFrame(backGraphics, midX, midY + 92, 5);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 82, midY + 33, 40, 55, 9301);
        GraphicsUtil.fillRoundedRect(backGraphics, midX + 83, midY + 34, 38, 53, 16777215);
        GraphicsUtil.fillRoundedRect(backGraphics, midX - 4, midY + 105, 128, 22, 9301);
        hudFont.drawFrame(backGraphics, midX + 6, midY + 110, 19);
        for (int i = 0; i < 3; ++i) {
            GraphicsUtil.fillRect(backGraphics, midX + 47 + 22 * i, midY + 107, 20, 9, 9633791);
            GraphicsUtil.drawHorizontalLine(backGraphics, midX + 48 + 22 * i, midY + 106, 18, 9633791);
            GraphicsUtil.fillRect(backGraphics, midX + 47 + 22 * i, midY + 116, 20, 9, 46847);
            GraphicsUtil.drawHorizontalLine(backGraphics, midX + 48 + 22 * i, midY + 125, 18, 46847);
        }
        drawSideMarks(backGraphics, true, true);
        if (screenHeight < 160) {
            midY += 3;
        }
        drawSelectButton(backGraphics);
        drawMenuButton(backGraphics);
    }

    /**
     * Contract screen for the reward step. It has no small-screen shift, and caption text 189 sits
     * in the box that paintLeague's reward text writes near.
     */
    public void drawContractScreen() {
        drawPanel(68, 6);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 9, panelTop + 5, 17);
        }
        GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 65, 47, 19, 14408619);
        GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 84, 47, 2, 7180971);
        GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 86, 47, 14, 9615019);
        GraphicsUtil.fillRect(backGraphics, midX + 17, midY + 65, 34, 14, 11974315);
        GraphicsUtil.fillRect(backGraphics, midX + 18, midY + 65, 32, 13, 16777215);
        GraphicsUtil.fillRect(backGraphics, midX + 20, midY + 65, 28, 12, 11974315);
        GraphicsUtil.fillRect(backGraphics, midX + 21, midY + 65, 11, 11, 14417919);
        GraphicsUtil.fillRect(backGraphics, midX + 36, midY + 65, 11, 11, 14417919);
        GraphicsUtil.fillRect(backGraphics, midX + 33, midY + 65, 2, 12, 16777215);
        GraphicsUtil.fillRect(backGraphics, midX + 20, midY + 82, 27, 2, 16777131);
        GraphicsUtil.fillRect(backGraphics, midX + 22, midY + 86, 23, 4, 16777131);
        GraphicsUtil.fillRect(backGraphics, midX + 21, midY + 84, 1, 6, 14408619);
        GraphicsUtil.fillRect(backGraphics, midX + 22, midY + 84, 23, 2, 14408619);
        GraphicsUtil.fillRect(backGraphics, midX + 45, midY + 84, 1, 6, 14408619);
        GraphicsUtil.fillRect(backGraphics, midX + 20, midY + 90, 27, 1, 7180971);
        GraphicsUtil.fillRect(backGraphics, midX + 19, midY + 91, 29, 1, 7180971);
        fielderSheet.drawFrame(backGraphics, midX + 30, midY + 73, 5);
        fielderSheet.drawFrame(backGraphics, midX + 30, midY + 84, 6);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 64, midY + 81, 45, 18, 16777215);
        GraphicsUtil.fillRect(backGraphics, midX + 66, midY + 83, 41, 14, 9301);
        drawTextBox(backGraphics, midX + 86, midY + 61, textTable.getString(189), 50, 10, 16777215);
    }

    public void drawNewspaper() {
        drawPanel(68, 4);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 9, panelTop + 5, 17);
        }
        newspaperSheet.drawFrame(backGraphics, midX, midY + 20, 0);
        // Headline text is 151 + winFlag*6 + rating + variant. Example: a win with 3 stars and
        // variant 1 gives 151 + 6 + 2 + 1 = 160.
        final int winFlag = (teamRuns[0] > teamRuns[1]) ? 1 : 0;
        final int rating = (starRating == 0) ? 0 : ((starRating == 3) ? 2 : 1);
        drawTextBoxLeft(backGraphics, midX + 6, midY + 54, buildHeadline(winFlag, rating, customPlayerTeam, customPlayerName, randomRange(0, 1)), 108, 10, 0);
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 98, 128, 10, 2200281);
        drawTextAt(backGraphics, midX + 3, midY + 99, textTable.getString(190), 16777215);
        // A zero rating is printed as 1 with text 191, and other ratings as the count with text
        // 192.
        drawTextAt(backGraphics, midX + 61, midY + 99, new StringBuffer().append((starRating == 0) ? 1 : starRating).append((starRating == 0) ? textTable.getString(191) : textTable.getString(192)).toString(), 16777215);
        // Three empty star frames are drawn, then filled: 3 stars fill all, 2 fill the first two,
        // and 0 or 1 fill the first, with frame 12 for zero and 13 otherwise.
        for (int i = 0; i < 3; ++i) {
            numberSheet.drawFrame(backGraphics, midX + 85 + 8 * i, midY + 100, 11);
            if (starRating == 3 || (starRating == 2 && i < 2) || (starRating < 2 && i == 0)) {
                numberSheet.drawFrame(backGraphics, midX + 85 + 8 * i, midY + 100, (starRating == 0) ? 12 : 13);
            }
        }
    }

    public void drawEndingScreen() {
        drawPanel(68, 3);
        if (screenHeight >= 160) {
            hudFont.drawFrame(backGraphics, panelLeft + 9, panelTop + 5, 17);
        }
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 18, 128, 52, 14417919);
        GraphicsUtil.fillRect(backGraphics, midX - 4, midY + 70, 128, 58, 9301);
        GraphicsUtil.fillRoundedRect(backGraphics, midX - 2, midY + 21, 124, 47, 28075);
        GraphicsUtil.drawRect(backGraphics, midX + 4, midY + 26, 49, 37, 4802901);
        GraphicsUtil.fillRect(backGraphics, midX + 59, midY + 43, 56, 24, 1254989);
        GraphicsUtil.drawRect(backGraphics, midX + 59, midY + 43, 56, 11, 8447487);
        GraphicsUtil.drawRect(backGraphics, midX + 59, midY + 54, 56, 12, 8447487);
        iconSheet.drawFrame(backGraphics, midX + 61, midY + 45, 14);
        iconSheet.drawFrame(backGraphics, midX + 61, midY + 45, 3);
        drawNumber(backGraphics, midX + 91, midY + 56, score, -1, 0);
        GraphicsUtil.fillRect(backGraphics, midX - 2, midY + 75, 119, 48, 0);
        numberSheet.drawFrame(backGraphics, midX + 118, midY + 75, 14);
        numberSheet.drawFrame(backGraphics, midX + 118, midY + 121, 15);
        // The two title lines use texts 169 + 2*endingType and the next index, so ending 2 uses
        // 173 and 174.
        drawTextCenteredColor(backGraphics, midX + 87, midY + 23, textTable.getString(169 + endingType * 2), 16777215);
        drawTextCenteredColor(backGraphics, midX + 87, midY + 33, textTable.getString(169 + endingType * 2 + 1), 16777215);
        // The scene is clipped to its band and drawn with midX moved 6 pixels left. Both are
        // restored at the end, the clip to the full screen.
        backGraphics.clipRect(midX - 4, midY + 27, 128, 35);
        midX -= 6;
        if (endingType == 0) {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 27, 30, 19, 14408619);
            GraphicsUtil.fillRect(backGraphics, midX + 30, midY + 46, 21, 2, 7180971);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 48, 47, 14, 9615019);
            GraphicsUtil.drawRect(backGraphics, midX + 11, midY + 27, 20, 12, 11974315);
            GraphicsUtil.drawRect(backGraphics, midX + 11, midY + 27, 19, 11, 16777215);
            GraphicsUtil.drawRect(backGraphics, midX + 11, midY + 27, 18, 10, 11974315);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 27, 17, 9, 14417919);
            GraphicsUtil.drawRect(backGraphics, midX + 41, midY + 27, 17, 19, 11974315);
            GraphicsUtil.fillRect(backGraphics, midX + 42, midY + 27, 15, 18, 16777215);
            GraphicsUtil.drawRect(backGraphics, midX + 44, midY + 28, 11, 16, 11974315);
            GraphicsUtil.fillRect(backGraphics, midX + 45, midY + 35, 3, 2, 11974315);
            for (int i = 0; i < 2; ++i) {
                numberSheet.drawFrame(backGraphics, midX + 11, midY + 38 + 12 * i, 17);
                GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 45 + 12 * i, 16, 8, 16777131);
                GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 47 + 12 * i, 16, 2, 14408619);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 14, midY + 44 + 12 * i, 7, 9605803);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 15, midY + 53 + 12 * i, 14, 7180971);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 15, midY + 54 + 12 * i, 15, 7180971);
                numberSheet.drawFrame(backGraphics, midX + 27, midY + 45 + 12 * i, 20);
                GraphicsUtil.fillRect(backGraphics, midX + 54, midY + 45 + 12 * i, 4, 8, 16777131);
                GraphicsUtil.fillRect(backGraphics, midX + 54, midY + 47 + 12 * i, 4, 2, 14408619);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 52, midY + 53 + 12 * i, 6, 7180971);
                GraphicsUtil.drawHorizontalLine(backGraphics, midX + 51, midY + 54 + 12 * i, 7, 7180971);
                numberSheet.drawFrame(backGraphics, midX + 51, midY + 45 + 12 * i, 19);
            }
            numberSheet.drawFrame(backGraphics, midX + 17, midY + 37, 18);
        }
        else if (endingType == 1) {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 27, 47, 8, 16777215);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 35, 47, 5, 11993087);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 40, 47, 3, 7180971);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 43, 47, 19, 9624320);
            numberSheet.drawFrame(backGraphics, midX + 3, midY + 27, 0);
            numberSheet.drawFrame(backGraphics, midX + 3, midY + 27, 1);
            numberSheet.drawFrame(backGraphics, midX + 3, midY + 27, 7);
        }
        else {
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 27, 47, 14, 11993087);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 43, 47, 1, 11974315);
            GraphicsUtil.fillRect(backGraphics, midX + 11, midY + 44, 24, 18, 9624320);
            GraphicsUtil.fillRect(backGraphics, midX + 35, midY + 44, 2, 18, 11974315);
            GraphicsUtil.fillRect(backGraphics, midX + 37, midY + 44, 21, 18, 14408619);
            for (int j = 0; j < 12; ++j) {
                numberSheet.drawFrame(backGraphics, midX + 11 + 4 * j, midY + 34, 21);
            }
            for (int j = 0; j < 3; ++j) {
                numberSheet.drawFrame(backGraphics, midX + 11 + 5 * j, midY + 51, 23);
            }
            numberSheet.drawFrame(backGraphics, midX + 26, midY + 50, 22);
            numberSheet.drawFrame(backGraphics, midX + 42, midY + 28, 24);
            GraphicsUtil.drawHorizontalLine(backGraphics, midX + 42, midY + 49, 11, 11974315);
        }
        midX += 6;
        backGraphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public void drawStadium() {
        final int width = backgroundTile.getWidth();
        final int height = backgroundTile.getHeight();
        // Tiles run from x -12 to 330 in tile-width steps. A tile is drawn only if it overlaps the
        // window from cameraOffsetX to cameraOffsetX+viewWidth, shifted by the camera offset.
        for (int i = -12; i < 330; i += width) {
            // A tile is drawn only if it overlaps the visible window
            // cameraOffsetX..cameraOffsetX+viewWidth of the 330-wide stadium strip.
            if (i + width > cameraOffsetX && i <= cameraOffsetX + viewWidth) {
                GraphicsUtil.drawImageIfVisible(backGraphics, viewLeft + i - cameraOffsetX, 0, backgroundTile);
            }
        }
        // Fill the rest of the height by copying the rows drawn so far, doubling each time
        for (int j = height; j < screenHeight; j += j) {
            if (j << 1 > viewHeight) {
                GraphicsUtil.drawImageInClip(backGraphics, backBuffer, viewLeft, j, viewWidth, screenHeight - j, viewLeft, 0);
                break;
            }
            GraphicsUtil.drawImageInClip(backGraphics, backBuffer, viewLeft, j, viewWidth, j, viewLeft, 0);
        }
        // Ten crowd frames and the first five stand frames share the 106,152 anchor of
        // drawSpriteAt.
        for (int k = 0; k < 10; ++k) {
            drawSpriteAt(backGraphics, crowdSprite, 106, 152, k);
            if (k < 5) {
                drawSpriteAt(backGraphics, standSprite, 106, 152, k);
            }
        }
        backGraphics.setColor(16777131);
        // The two lines are mirror images about x 164.5 of the 330-wide strip: 10 and 319, 105 and
        // 224 each sum to 329.
        drawLineAt(backGraphics, 10, 107, 105, 202);
        drawLineAt(backGraphics, 319, 107, 224, 202);
    }
    
    public void drawVersusScreen() {
        // Centers the camera on the strip. A 176-wide screen gives offset 77.
        cameraOffsetX = (330 - screenWidth) / 2;
        cameraOffsetY = 0;
        drawStadium();
        // Logo 0 is sideTeams[0] and logo 1 is sideTeams[1], 46 pixels apart around the versus
        // image.
        for (int i = 0; i < 2; ++i) {
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 19 + 46 * i, midY + 48, 36, 29, 37631);
            GraphicsUtil.drawRoundedBorder(backGraphics, midX + 20 + 46 * i, midY + 49, 34, 27, 56319);
            GraphicsUtil.fillRect(backGraphics, midX + 21 + 46 * i, midY + 50, 32, 25, 16777215);
            GraphicsUtil.drawImageIfVisible(backGraphics, midX + 21 + 46 * i, midY + 50, logoImages[i]);
        }
        GraphicsUtil.drawImageIfVisible(backGraphics, midX + 51, midY + 55, versusImage);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 22, midY + 79, 78, 22, 9301);
        GraphicsUtil.drawRoundedBorder(backGraphics, midX + 23, midY + 80, 76, 20, 28075);
        GraphicsUtil.drawRect(backGraphics, midX + 24, midY + 81, 74, 18, 56319);
        GraphicsUtil.fillRect(backGraphics, midX + 25, midY + 82, 72, 16, 0);
        // Shows the coming round as roundProgress+1 out of 35, so roundProgress 4 prints 5/35.
        drawTextCenteredColor(backGraphics, midX + 60, midY + 86, new StringBuffer().append(roundProgress + 1).append("/").append(35).append(" ").append(textTable.getString(193)).toString(), 16777215);
    }
    
    // Fills '$' in the headline template with the team label and '@' with the given name
    public String buildHeadline(final int winFlag, final int rating, final int team, final String name, final int variant) {
        // Only the first '$' and the first '@' are replaced. The template needs both, because a
        // missing one gives index -1 and substring then throws StringIndexOutOfBoundsException.
        String template = textTable.getString(151 + winFlag * 6 + rating + variant);
        final String teamLabel = textTable.getString(216 + team);
        int index = template.indexOf(36);
        int length = template.length();
        template = new StringBuffer().append(template.substring(0, index)).append(teamLabel).append(template.substring(index + 1, length)).toString();
        index = template.indexOf(64);
        length = template.length();
        return new StringBuffer().append(template.substring(0, index)).append(name).append(template.substring(index + 1, length)).toString();
    }

    public void loadImages() {
        // Batter and uniform images load first. The logo is made by drawing frame customPlayerTeam
        // of a temporary sheet into a new 30x23 image, then the sheet is released.
        loadPlayerImages();
        loadUniformImages();
        iconSprite = loadSprite("f8");
        logoImages[0] = Image.createImage(30, 23);
        logoGraphics[0] = logoImages[0].getGraphics();
        iconSprite.drawFrame(logoGraphics[0], 0, 0, customPlayerTeam);
        iconSprite.release();
        iconSprite = null;
        hudFont = loadSprite("a5");
        iconSheet = loadSprite("a6");
        ballImage = loadImage("a7");
        playerSheet = loadSprite("a9");
        fielderSheet = loadSpriteVariant("a9_1", customPlayerTeam);
        itemSheet = loadSprite("b0");
        newspaperSheet = loadSprite("newspaper");
        buttonSprite = loadSprite("e2");
        numberSheet = loadSprite("b1");
        menuIconSprite = loadSprite("f0");
        digitStrip = loadImage("f1");
        boxImage = loadImage("f3");
        smallIconSprite = loadSprite("f9");
        teamBadgeSprite = loadSprite("g0");
        labelSprite = loadSprite("g1");
        smallDigits = loadSprite("g2");
        versusImage = loadImage("h3");
        // Owned-item sprites are named itm plus an index: 9 for left-handed, plus 3*category, plus
        // level. Example: left-handed, category 1, level 2 gives itm14. Empty categories (-1) load
        // nothing.
        for (int i = 0; i < 3; ++i) {
            if (bonusSlots[i] != -1) {
                bonusSprites[i] = loadSprite(new StringBuffer().append("itm").append((customBatsLeft ? 9 : 0) + 3 * i + bonusSlots[i]).toString());
            }
        }
        collectGarbage();
    }
    
    public void loadUniformImages() {
        if (pitcherSheet != null) {
            pitcherSheet.release();
            pitcherSheet = null;
        }
        // infoImage is dropped before the new one loads, so the old and new images are not held
        // together.
        infoImage = null;
        // Uniform sheets come in 3 variants per team, so the index is
        // customPlayerTeam*3 + customBatterType. The old sheet is released first to keep only one
        // in memory.
        pitcherSheet = loadSpriteVariant("a8", customPlayerTeam * 3 + customBatterType);
        infoImage = loadPaletteImage("e9", customPlayerTeam * 3 + customBatterType);
    }
    
    public void loadPlayerImages() {
        releaseBatterImages();
        // With a custom player, only the current hand's images are loaded, always into the
        // right-hand fields. Without one, both sets load. Body sheets use team*6 + type and
        // overlays team*3 + type; team 2, type 1 gives 13 and 7.
        if (hasCustomPlayer) {
            if (customBatsLeft) {
                batterBodySprite = loadSpriteVariant("c6", customPlayerTeam * 6 + customBatterType);
                batterOverlaySprite = loadSpriteVariant("c7", customPlayerTeam * 3 + customBatterType);
            }
            else {
                batterBodySprite = loadSpriteVariant("c4", customPlayerTeam * 6 + customBatterType);
                batterOverlaySprite = loadSpriteVariant("c5", customPlayerTeam * 3 + customBatterType);
            }
        }
        else {
            loadLeftBatterImages();
            loadRightBatterImages();
        }
    }
    
    public void loadLeftBatterImages() {
        leftBatterBodySprite = loadSpriteVariant("c6", customPlayerTeam * 6 + customBatterType);
        leftBatterOverlaySprite = loadSpriteVariant("c7", customPlayerTeam * 3 + customBatterType);
    }
    
    public void loadRightBatterImages() {
        batterBodySprite = loadSpriteVariant("c4", customPlayerTeam * 6 + customBatterType);
        batterOverlaySprite = loadSpriteVariant("c5", customPlayerTeam * 3 + customBatterType);
    }
    
    /**
     * Null checks skip fields already empty, so it can run before anything has loaded.
     */
    public void releaseBatterImages() {
        if (batterBodySprite != null) {
            batterBodySprite.release();
            batterBodySprite = null;
        }
        if (batterOverlaySprite != null) {
            batterOverlaySprite.release();
            batterOverlaySprite = null;
        }
        if (leftBatterBodySprite != null) {
            leftBatterBodySprite.release();
            leftBatterBodySprite = null;
        }
        if (leftBatterOverlaySprite != null) {
            leftBatterOverlaySprite.release();
            leftBatterOverlaySprite = null;
        }
    }
    
    public void initHooks() {
    }
    
    public void reloadBonusSprite() {
        // purchasedItemSlot must be 0..2 and bonusSlots for that slot must be set. The old sprite is
        // released first, so two copies are never held at once.
        if (bonusSprites[purchasedItemSlot] != null) {
            bonusSprites[purchasedItemSlot].release();
            bonusSprites[purchasedItemSlot] = null;
        }
        // Uses the same itm naming as loadImages, so the sprite follows the hand chosen at
        // purchase time.
        bonusSprites[purchasedItemSlot] = loadSprite(new StringBuffer().append("itm").append((customBatsLeft ? 9 : 0) + 3 * purchasedItemSlot + bonusSlots[purchasedItemSlot]).toString());
    }
    
    public void loadMatchImages() {
        // releaseMenuImages also empties the versus image, logos and crowd fields, so they are
        // loaded again here.
        releaseMenuImages();
        versusImage = loadImage("h3");
        // The stadium tile name comes from sideValueLow, which the match setup must set before
        // this call.
        backgroundTile = loadImage(new StringBuffer().append("dt").append(sideValueLow).toString());
        iconSprite = loadSprite("f8");
        for (int i = 0; i < 2; ++i) {
            logoImages[i] = Image.createImage(30, 23);
            logoGraphics[i] = logoImages[i].getGraphics();
            // Each logo uses the team in its lineup slot, so sideTeams must be set before this
            // call.
            iconSprite.drawFrame(logoGraphics[i], 0, 0, sideTeams[i]);
        }
        iconSprite.release();
        iconSprite = null;
        crowdSprite = loadSprite("d7");
        standSprite = loadSprite("d8");
        arrowSheet = loadSprite("e3");
    }
    
    /**
     * Drops the logos and tile and releases any match sprites still loaded. Each sheet is
     * null-checked, so a partly loaded set is handled.
     */
    public void releaseMatchImages() {
        logoImages[0] = null;
        logoImages[1] = null;
        backgroundTile = null;
        if (ballSprite != null) {
            ballSprite.release();
            ballSprite = null;
        }
        if (runnerSprite != null) {
            runnerSprite.release();
            runnerSprite = null;
        }
        if (catcherSprite != null) {
            catcherSprite.release();
            catcherSprite = null;
        }
        if (umpireSprite != null) {
            umpireSprite.release();
            umpireSprite = null;
        }
        if (crowdSprite != null) {
            crowdSprite.release();
            crowdSprite = null;
        }
        if (standSprite != null) {
            standSprite.release();
            standSprite = null;
        }
        if (arrowSheet != null) {
            arrowSheet.release();
            arrowSheet = null;
        }
    }
    
    public void releaseOverlays() {
    }
    
    public void releaseAnimations() {
    }
    
    /**
     * Frees every menu sheet and image, the batter and match images, and the name editor, then
     * asks for garbage collection. The menu draw methods use these fields without null checks, so
     * loadImages has to run again before a menu screen is drawn.
     */
    public void releaseMenuImages() {
        if (hudFont != null) {
            hudFont.release();
            hudFont = null;
        }
        if (iconSheet != null) {
            iconSheet.release();
            iconSheet = null;
        }
        if (pitcherSheet != null) {
            pitcherSheet.release();
            pitcherSheet = null;
        }
        if (playerSheet != null) {
            playerSheet.release();
            playerSheet = null;
        }
        if (fielderSheet != null) {
            fielderSheet.release();
            fielderSheet = null;
        }
        if (itemSheet != null) {
            itemSheet.release();
            itemSheet = null;
        }
        if (numberSheet != null) {
            numberSheet.release();
            numberSheet = null;
        }
        if (newspaperSheet != null) {
            newspaperSheet.release();
            newspaperSheet = null;
        }
        if (buttonSprite != null) {
            buttonSprite.release();
            buttonSprite = null;
        }
        if (menuIconSprite != null) {
            menuIconSprite.release();
            menuIconSprite = null;
        }
        if (smallIconSprite != null) {
            smallIconSprite.release();
            smallIconSprite = null;
        }
        if (teamBadgeSprite != null) {
            teamBadgeSprite.release();
            teamBadgeSprite = null;
        }
        if (labelSprite != null) {
            labelSprite.release();
            labelSprite = null;
        }
        if (smallDigits != null) {
            smallDigits.release();
            smallDigits = null;
        }
        for (int i = 0; i < 3; ++i) {
            if (bonusSprites[i] != null) {
                bonusSprites[i].release();
                bonusSprites[i] = null;
            }
        }
        infoImage = null;
        ballImage = null;
        versusImage = null;
        digitStrip = null;
        boxImage = null;
        releaseBatterImages();
        releaseOverlays();
        releaseAnimations();
        releaseMatchImages();
        nameEditor = null;
        collectGarbage();
    }
}
