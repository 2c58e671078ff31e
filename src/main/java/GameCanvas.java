/*
 * Runs the game's frame loop, input routing, dirty-rectangle repainting, modal dialogs, save
 * records and binary data tables, and keeps almost all game state in public static fields that the
 * screen classes read and write. Keys are only stored by keyPressed on the UI thread; each pass of
 * run takes the stored key to dispatchKey, applies any pending screen, match state and menu index,
 * runs that screen's update, then requests a repaint of the accumulated dirty rectangle and waits
 * until paint reports it is done before sleeping out the frame. ensureScreen builds screen objects
 * on demand and releases the menu, ready, season, league and play screen objects other than the
 * one it builds. The match and season logic (innings, batters, pitchers, runners, standings,
 * playoffs) decodes packed bit fields from the tables that loadDataTables copies out of the shared
 * load buffer. Several static fields, notably recordIndex and packedTeamInfo, are scratch values
 * shared between methods, so call order matters.
 */
import java.io.InputStream;
import java.util.Random;

import app.core.BitmapFont;
import app.core.MultiTapEditor;
import app.core.PngUtil;
import app.core.StringTable;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable, TuningConstants {
	/**
	 * Set only while connectAndSubmit is connecting; setPaused returns at once while it is true,
	 * so hide and show events during the connect leave the pause state and the sound alone.
	 */
	public static boolean networkBusy = false;

	/**
	 * True from a pause request until the 0 key; keyPressed then discards every other key, and
	 * paint draws the resume box over the frame.
	 */
	public static boolean paused = false;

	/**
	 * Track index remembered when pausing so that resuming can queue it again; -1 means nothing is
	 * remembered, and setPaused only captures the playing index while it is -1.
	 */
	public static int loopingTrack = -1;

	public static int pauseState = 0;

	Thread gameThread;

	public static String version;

	public static boolean initialized = false;

	public static StringTable textTable;

	public static BitmapFont font;

	public static GameLoop driver;

	public static SoundManager soundManager;
	public SplashScreen menuScreen;
	public DiceScreen readyScreen;
	public MatchupScreen seasonScreen;
	public GameScreen playScreen;
	public OutroScreen outroScreen;
	public MatchCanvas leagueScreen;

	public static short[] shortArr = new short[4];

	public static boolean started = false;
	public static boolean hasSavedMatch;
	public static short menuArrowX;
	public static short menuArrowStep;
	public static short descriptionScrollX;
	/**
	 * setScreen sets 9 for screen 50 in exhibition mode and 8 everywhere else; poolSize is raised
	 * to 8 on screen 52 once a title has been won.
	 */
	public static int teamCount = 8;
	public static int poolSize = 7;
	public static int screenWidth;
	public static int screenHeight;
	public static int halfWidth;
	public static int halfHeight;
	public static int panelWidth;
	public static int panelHeight;
	public static int panelLeft;
	public static int panelTop;
	public static int batLeft;
	public static int dialogHeight = 82;
	public static int menuOffset = 47;
	/**
	 * When a dialog closing back to play sets this to 1, the next frame skips its screen update,
	 * and run clears it back to 0 at the end of that frame.
	 */
	public static int inputLock = 0;

	/**
	 * Frame-thread view of the pause: while true, run only sleeps in 150 ms steps and skips input,
	 * updates and repainting.
	 */
	public static boolean loopSuspended = false;
	public static boolean boolK = false;
	/**
	 * Single-slot key queue written by keyPressed and read by run, which replaces it with -1000; a
	 * second press before the next frame overwrites the first.
	 */
	public static int pendingKey;

	public static SpriteSheet[] bonusSprites = new SpriteSheet[3];

	public static Image digitStrip;

	public static Image infoImage;
	public static Image[][] imageGrid = new Image[2][3];
	public static Graphics[] graphicsPair = new Graphics[2];
	public static SpriteSheet labelSprite;
	public static SpriteSheet iconSprite;
	public static SpriteSheet smallIconSprite;
	public static SpriteSheet smallSheet;
	public static Image[] logoImages = new Image[2];
	public static Image[] spareImagesB = new Image[2];
	public static Graphics[] logoGraphics = new Graphics[2];
	public static SpriteSheet cursorSprite;
	public static SpriteSheet digitSheet;
	public static Image tinyDigitStrip;
	public static SpriteSheet arrowSheet;
	public static SpriteSheet cursorSheet;
	public static SpriteSheet teamBadgeSprite;
	public static Image versusImage;
	public static Image lineupImage;
	public static SpriteSheet spareSpriteE2;
	public static SpriteSheet crowdSprite;
	public static Image backgroundTile;
	public static SpriteSheet standSprite;
	public static SpriteSheet pitcherSprite;
	public static SpriteSheet spareSpriteI2;
	public static SpriteSheet spareSpriteJ2;
	public static SpriteSheet spareSpriteK2;
	public static SpriteSheet spareSpriteL2;
	public static SpriteSheet spareSpriteM2;
	public static SpriteSheet spareSpriteN2;
	public static SpriteSheet numberSprite;
	public static Image cursorMarkImage;
	public static SpriteSheet spareSpriteO2;
	public static SpriteSheet spareSpriteP2;
	public static Image spareImageE;
	public static Image spareImageF;
	public static Image spareImageG;
	public static Image spareImageH;
	public static SpriteSheet spareSpriteQ2;
	public static Image spareImageI;
	public static Image spareImageJ;
	public static Image spareImageK;
	public static Image spareImageL;
	public static SpriteSheet batterBodySprite;
	public static SpriteSheet batterOverlaySprite;
	public static SpriteSheet specialBatterBodySprite;
	public static SpriteSheet specialBatterOverlaySprite;
	public static SpriteSheet leftBatterBodySprite;
	public static SpriteSheet leftBatterOverlaySprite;
	public static SpriteSheet ballSprite;
	public static SpriteSheet runnerSprite;
	public static SpriteSheet catcherSprite;
	public static SpriteSheet umpireSprite;
	public static SpriteSheet smallDigits;
	public static Image boxImage;
	public static SpriteSheet spareSpriteX2;
	public static SpriteSheet spareSpriteY2;
	public static Image spareImageM;
	public static Image spareImageN;
	public static Image hudDigitStrip;
	public static Image spareImageO;
	public static SpriteSheet buttonSprite;
	public static SpriteSheet spareSpriteZ2;
	public static SpriteSheet menuIconSprite;
	public static Image spareImageP;

	/**
	 * First byte of record 8; loadGame only takes saveName from that record when it equals 1.
	 */
	public static byte saveVersion;

	public static String saveName = "";

	public static int uploadState;
	public static int uploadStatus;
	public static int batRange;
	public static int zoneTop;
	public static int subWidth;
	public static int subMidTop;
	public static int zoneBottom;
	public static int plateY;
	public static int viewLeft;
	public static int viewTop;
	public static int viewWidth;
	public static int viewHeight;
	public static int viewMidX;
	public static int midX;
	public static int midY;
	public static int cellX;
	public static int cellY;
	public static boolean sharedFlag1;
	public static byte pitchKindFlag8;
	public static byte pitchKindFlag4;
	public static byte pitchKindFlag2;
	public static byte pitchKindFlag64;
	public static int menuTopRow;
	public static int lineupScroll;
	public static boolean hasCustomPlayer = false;
	public static boolean sharedFlag2;
	public static boolean rewardClaimed;
	/**
	 * Category of the item bought while dialog 14 is open; a purchase only goes through while this
	 * is -1.
	 */
	public static int purchasedItemSlot = -1;
	public static boolean seasonActive;
	public static boolean choosingItemLevel;
	public static int menuCursor;
	public static int editField;
	public static int jerseyDigit;
	public static int pitchAnimFrame;
	public static int round = 1;
	public static int roundProgress;
	public static int score;
	public static int bestScore;
	public static int money = 5;
	public static int lastReward = 5;
	public static int baseStat = 100;
	public static int starRating;
	public static int matchRating;
	public static int customPlayerTeam = -1;
	public static int playerSlot;
	public static int customRecordIndex;
	public static int homeRuns;
	public static int atBats;
	public static int hits;
	public static int playerStat1 = 100;
	public static int playerStat2 = 100;
	public static int playerStat3 = 100;
	public static int roundHomeRuns;
	public static int roundAtBats;
	public static int roundHits;
	public static int activityType;
	public static int progressTicks;
	public static int itemCategory;
	public static int itemIndex;
	public static int sharedInt10;
	/**
	 * Purchased item index per category, -1 for none; stored in the progress record and read by
	 * drawBatter to layer the matching bonus sprite.
	 */
	public static int[] bonusSlots = new int[3];
	public static String customPlayerName = "";
	public static boolean customBatsLeft;
	public static boolean secondBuild;
	public static int customBatterType = 0;
	public static int optionRow;
	public static int volumeLevel = 1;
	public static boolean vibrationOn = true;
	public static String dialogText;
	/**
	 * Requested next screen; handlers set this instead of switching directly, and run applies it
	 * through setScreen at the start of the next unblocked frame.
	 */
	public static int pendingScreen;
	public static int pendingMatchState;
	public static int optionCount;
	public static int matchState = -1;
	public static int gameMode;
	public static int screenId;
	/**
	 * Snapshot taken after pending values are applied; screenTicks only counts up while the screen
	 * and match state still equal these.
	 */
	public static int lastScreen;
	public static int lastMatchState;
	public static int menuIndex;
	public static int pendingMenuIndex;
	public static int lastMenuIndex;
	/**
	 * Frames spent on the current screen; setScreen and setMenuIndex zero it, and dispatchKey
	 * ignores keys while it is 0 on most screens, so a press from the previous screen is not
	 * applied to the new one.
	 */
	public static int screenTicks = 0;
	public static int menuTicks;
	public static boolean gcAfterFrame = true;
	public static Random random;
	public static ServerConnection netClient;
	public static String netUser;
	public static MultiTapEditor nameEditor;
	/**
	 * Scratch buffer reused to build resource paths; each loader clears and refills it.
	 */
	public static StringBuffer logBuffer = new StringBuffer();
	/**
	 * Screen-sized off-screen image; renderScoreboard and paintHelpPage draw cached backgrounds
	 * into it, and paint copies it for screens without their own painter.
	 */
	public static Image backBuffer;
	public static Graphics backGraphics;
	/**
	 * Tag of what the back buffer currently holds; paintHelpPage redraws only when it is not 2,
	 * while advanceBatter and the derby retry dialog set 4.
	 */
	public static int panelState = -1;
	public static boolean sideBit;
	public static int selected = 0;
	public static int sideValueLow;
	public static int sideValueHigh;
	public static int sharedInt13;
	public static int sharedInt14 = 0;
	public static int inning = 0;
	/**
	 * Inning shown to the player, 1 to 9, wrapping in extra innings; see setInning.
	 */
	public static int displayInning = 0;
	/**
	 * 0 for the first half of an inning and 1 for the second; setupMatch starts at inning 0, half
	 * 1, so the first advanceInning moves to inning 1, half 0.
	 */
	public static int halfInning = 0;
	/**
	 * Half in which side 0 bats: battingSide is 0 whenever halfInning equals this value.
	 */
	public static int playerHalf = 0;
	public static int battingSide;
	public static int strikes;
	public static int balls;
	public static int outs;
	public static int effectTimer = 0;
	public static int[] teamRuns = new int[2];
	/**
	 * Line score, nine columns per side; past inning 9, advanceInning shifts the columns left so
	 * column 8 holds the current extra inning.
	 */
	public static int[][] inningRuns = new int[2][9];
	/**
	 * Batting-order position per side, 0 to 8; -1 before the first batter, so advanceBatter's
	 * increment starts the order at slot 0.
	 */
	public static int[] batterSlot = new int[2];
	/**
	 * Pitcher slot per side; setupMatch draws 0 to 3, and computeRecordIndex treats 6 as the extra
	 * pitcher.
	 */
	public static int[] pitcherSlot = new int[2];
	public static int[] baseMasks = new int[2];
	/**
	 * Four 4-bit entries per side; a nonzero entry holds a batting slot plus one, and
	 * computeNameIndex uses the entry's position to pick the bench record batting in that slot.
	 */
	public static int[] fieldingMask = new int[2];
	public static int[] fieldFlags = new int[2];
	public static int[] fieldCounts = new int[2];
	public static short batterAverage;
	public static short batterHomeRuns;
	public static boolean batterSpecial;
	public static String batterName;
	public static short batterType;
	public static short[] pitchCounts = new short[2];
	public static boolean batterFlipped;
	public static short pitcherRating;
	public static short pitcherFlags;
	public static short pitchSpeed;
	public static short pitcherControl;
	public static short pitcherBreak;
	public static boolean pitcherSpecial;
	public static boolean pitcherBit28;
	public static String pitcherName;
	public static boolean pitcherBit29Clear;
	public static short tickIndex;
	public static boolean sharedFlag4;
	public static boolean batterChanged;
	/**
	 * Team of each side, -1 until chosen; values of 8 or more make computeRecordIndex and
	 * computeNameIndex read specialTeamData instead of the team's block of records.
	 */
	public static int[] sideTeams = new int[2];
	/**
	 * Per side: [0] offsets the extra pitcher record from 144, and [1] offsets the extra batter
	 * record from 152 and selects the batter animation word at tuningTable 491 onward.
	 */
	public static int[][] slotOffsets = new int[2][2];
	public static boolean gameOver = false;
	public static boolean needNextBatter = false;
	public static boolean matchStarted = false;
	public static boolean resultShown = false;
	public static boolean resumePending = false;
	/**
	 * Stored as the saved-match flag in the count record; when it reads back as true, loadGame
	 * stops before the match record.
	 */
	public static boolean noSavedGame = true;
	public static int pitchQuality;
	public static int sharedInt16;
	public static int pitchType;
	public static int standingsTop;
	public static int cursor;
	public static int scrollTop;
	public static int activePool;
	public static int[] rangeStart = new int[2];
	public static int selectionStep;
	public static boolean dialogOpen;
	public static boolean dialogClosing;
	public static boolean verticalDialog;
	public static boolean messageShown;
	public static boolean messagePending;
	public static int dialogId;
	public static int dialogX;
	public static int dialogY;
	public static int dialogWidth;
	public static int dialogBoxHeight;
	public static int dialogCursor;
	public static int dialogOptionCount;
	public static int dialogFrames;
	public static int dialogLineCount;
	public static int sharedInt18;
	public static int dialogTicks;
	public static int busyState = 0;
	public static int pageIndex;
	public static int pageCount;
	public static int rewardType;
	public static int endingType;
	public static int scrollY;
	public static int[] sharedArray1 = new int[8];
	public static int sharedInt23;
	public static int cooldownTimer;
	public static int sharedInt24;
	public static int sharedInt25 = 0;
	public static int sharedInt26;
	public static int sharedInt27;
	public static int sharedInt28;
	public static int sharedInt29;
	public static int rowCellFirst;
	public static int cellLeft;
	public static int sharedInt30;
	public static int sharedInt31;
	public static int sharedInt32 = -1;
	public static int sharedInt33;
	public static int sharedInt34;
	public static int sharedInt35 = 0;
	public static int sharedInt36 = 0;
	public static int sharedInt37;
	public static int matchSeed;
	public static int rowCellEnd;
	public static int sharedInt39;
	public static int sharedInt40 = 3;
	public static int sharedInt41 = 0;
	public static int sharedInt42 = 0;
	public static int sharedInt43 = 0;
	public static int sharedInt44 = 0;
	public static boolean matchInProgress = false;
	/**
	 * When true, a derby strike costs the current turn a life in countStrike.
	 */
	public static boolean derbyPenalty = false;
	public static boolean sheetsLoaded = false;
	public static boolean firePressed = false;
	public static boolean sharedFlag11 = false;
	public static boolean sharedFlag12 = false;
	public static int sharedInt45;
	public static int sharedInt46 = 0;
	public static int sharedInt47;
	public static int[][] sharedArray2 = new int[50][5];
	public static int[][] rowData = new int[9][10];
	public static boolean sharedFlag13;
	public static boolean sharedFlag14;
	public static boolean sharedFlag15;
	public static boolean sharedFlag16;
	/**
	 * countOut keeps the ball and strike count when this is 2 or 4.
	 */
	public static byte playResult;
	public static byte sharedByte1;
	public static int cameraOffsetX;
	public static int cameraOffsetY;
	public static int aimX;
	public static int aimY;
	public static int batX;
	public static int batY;
	public static int pitchKind;
	public static int flightTicks;
	public static int swingTick;
	public static int breakX;
	public static int playCall;
	public static int stateTicks;
	public static int lineSlope;
	public static int landX;
	public static int landY;
	public static int menuRow;
	public static int sharedInt60;
	public static int sharedInt61;
	public static int sharedInt62;
	public static int sharedInt63;
	public static int sharedInt64;
	public static int sharedInt65;
	public static int sharedInt66;
	public static int sharedInt67;
	public static int sharedInt68;
	public static int sharedInt69;
	public static int sharedInt70;
	public static boolean sharedFlag17;
	public static boolean sharedFlag18 = false;
	public static boolean sharedFlag19 = false;
	public static boolean sharedFlag20;
	public static boolean sharedFlag21;
	public static boolean sharedFlag22;
	public static boolean sharedFlag23;
	public static boolean sharedFlag24;
	public static boolean runnersAdvance;
	public static int sharedInt71;
	public static int sharedInt72;
	public static int sharedInt73;
	public static int sharedInt74;
	public static int sharedInt75;
	public static int sharedInt76;
	public static int sharedInt77;
	public static int sharedInt78;
	public static int sharedInt79;
	public static int sharedInt80;
	public static int sharedInt81;
	public static int sharedInt82;
	public static int sharedInt83;
	public static int sharedInt84;
	public static int sharedInt85;
	public static int sharedInt86;
	public static int[][] sharedArray3 = new int[5][5];
	public static int sharedInt87;
	public static int sharedInt88;
	public static int sharedInt89;
	public static int sharedInt90;
	public static int sharedInt91;
	public static int sharedInt92;
	public static int sharedInt93;
	public static int[] sharedArray4 = new int[4];
	public static int sharedInt94;
	public static int sharedInt95;
	/**
	 * Four rows of nine fields; stepPitch and loadGame treat field 5 nonzero as an occupied row,
	 * field 2 as the base reached, fields 0 and 1 as a position scaled by 100 from tuningTable,
	 * and field 8 as bit flags.
	 */
	public static int[][] runners = new int[4][9];
	public static int[] sharedArray5 = new int[3];
	public static int[] sharedArray6 = new int[4];
	public static boolean longDerby;
	public static boolean playerTurn;
	public static int derbyTeam;
	public static int rivalTeam;
	public static int rivalRound;
	public static int rivalRecord;
	public static int finalRivalRecord;
	/**
	 * Derby attempts left per turn, 30 in the long derby and 15 otherwise; countStrike takes one
	 * on a penalty strike.
	 */
	public static byte[] livesLeft = new byte[2];
	public static int[] derbyScores = new int[2];
	public static int[] derbyCounts = new int[2];
	public static int sharedInt96;
	public static int derbyRecord;
	public static int rankingValue;
	public static byte rankingPage;
	public static int myRank;
	/**
	 * Filled by connectAndSubmit from the server reply, rankCount entries.
	 */
	public static String[] rankNames = new String[10];
	public static int[][] rankValues = new int[10][3];
	public static int wins;
	public static int losses;
	public static int rankCount;
	public static boolean running = true;
	/**
	 * repaintPending is set by every markDirty; paintDone is cleared before a repaint request and
	 * set by paint, and run polls it to wait for that paint.
	 */
	public static boolean repaintPending = false;
	public static boolean paintDone = true;
	public static boolean refreshCorner = false;
	public static boolean cursorMoved = false;
	/**
	 * Edges of the region changed since the last repaint, grown by markDirty and reset by
	 * swapDirtyRegion.
	 */
	public static int dirtyLeft;
	public static int dirtyTop;
	public static int dirtyRight;
	public static int dirtyBottom;
	public static int repaintX;
	public static int repaintY;
	public static int repaintWidth;
	public static int repaintHeight;
	public static int[] sharedArray7 = new int[4];
	public static int[] sharedArray8 = new int[4];
	public static int[] sharedArray9 = new int[4];
	/**
	 * Index into framePeriods for the frame length; loadGame clamps it to 0 to 2, and a newly
	 * created save uses 1.
	 */
	public static int speedLevel = 0;
	public static long frameStart;
	public static long frameNow;
	public static int frameDelay;
	public static Baseball2007 midlet;
	/**
	 * Single load buffer for every readResource call; each load overwrites it, so data must be
	 * copied or decoded before the next read, and it holds at most 6500 bytes of a file.
	 */
	public static byte[] resourceBuffer = new byte[6500];
	/**
	 * Separate buffer for palette files, so a palette can be read while resourceBuffer still holds
	 * the sprite it applies to.
	 */
	public static byte[] paletteBuffer = new byte[4100];
	public static int seasonSeed;
	public static int playerTeam;
	public static int seasonMode;
	public static int matchday;
	/**
	 * 1 during the regular season, 2 in the playoffs, 3 once out of them, 4 after winning the
	 * title; dialog 6 resets it to 0. See updatePlayoffs.
	 */
	public static int seasonStage;
	public static int playoffRound;
	public static int playoffWins;
	public static int playoffLosses;
	public static int seasonWins;
	public static int seasonLosses;
	public static int titles = 0;
	public static int rankingCategory;
	/**
	 * Regular-season record per team: [team][0] wins, [team][1] losses.
	 */
	public static int[][] standings = new int[8][2];
	/**
	 * Rows hold two views: by position, [i][0] rank and [i][1] team id after rankTeams sorts; by
	 * team id, [t][2] that team's rank.
	 */
	public static int[][] rankTable = new int[8][3];
	public static int[] teamStrength = new int[8];
	/**
	 * Four seeds: [j][0] team id, [j][1] 1 while that seed is still alive in the bracket.
	 */
	public static int[][] playoffBracket = new int[4][2];
	/**
	 * Scratch index shared by several methods: loadPlayerRecord reads the name at recordIndex *
	 * 11, so callers set it to the record index first; loadAnimationSet, drawBatter and the reward
	 * dialog also overwrite it.
	 */
	public static int recordIndex;
	public static int sharedInt97;
	/**
	 * Scratch word: loadPlayerRecord leaves the last record here and stepPitch reads bits 18-19 of
	 * it for the new runner, but loadSideInfo, applyRoundResults, drawCenteredIcon and drawBatter
	 * also overwrite it.
	 */
	public static int packedTeamInfo;
	public static int[] specialTeamData = new int[4];
	/**
	 * 160 names of 11 bytes each, padded with zero bytes that findLength trims.
	 */
	public static byte[] nameTable = new byte[1760];
	/**
	 * Packed player records: bits 30-31 give the record type and loadPlayerRecord decodes the
	 * rest; index 144 and above counts as a special player.
	 */
	public static int[] playerData = new int[160];
	/**
	 * 91 rows of 16 masks, 1456 entries, read by isTileBlocked.
	 */
	public static short[] tileMasks = new short[1456];
	/**
	 * Indexed by fixed offsets throughout: 123 onward for runner positions per base, 345 to 347
	 * for the final derby rival, 358 onward for team strengths, 376 onward for the other matches
	 * of each matchday, 397 and 398 for side info, and 491 onward for batter animation words.
	 */
	public static int[] tuningTable = new int[499];
	public static byte[] animHeader = new byte[460];
	public static int[] animFrames = new int[115];
	public static int[] animExtras = new int[17];
	public static byte[] animSizes = new byte[20];
	/**
	 * Cosine values for 0 to 90 degrees, one byte each; cosDegrees folds every angle onto this
	 * range.
	 */
	public static byte[] cosineValues = new byte[91];
	/**
	 * Indexed at 102 plus three per hundred points of score for reward amounts, and at 237 plus
	 * three per category plus the item for item prices.
	 */
	public static byte[] valueTable = {0, -27, 1, -17, 0, -7, 1, 7, 0, 17, 1, 27, 2, 30, 2, 33, 3, 33, 2, 33, 2, 36, 3, 36, 2,
			36, 2, 33, 3, 33, 2, 33, 2, 30, 3, 30, 2, 30, 2, 30, 0, 27, 1, 37, 1, 37, 0, 47, 1, 57, 0, 67, 1, 77, 0, 87,
			1, 97, -1, -1, -100, -100, 17, 81, 27, 82, 38, 86, 21, 69, 11, 87, 23, 99, 11, 65, 45, 99, 33, 65, 57, 89,
			55, 65, 57, 67, 11, 75, 21, 65, 11, 97, 43, 65, 31, 99, 57, 73, 53, 99, 57, 95, 12, 10, 8, 17, 15, 13, 22,
			20, 18, 27, 25, 23, 32, 30, 28, 42, 40, 38, 52, 50, 48, 72, 70, 68, 102, 100, 95, 15, 15, 15, 2, 6, 7, 8, 9,
			10, 0, 36, 0, 1, 34, 1, 7, 28, 0, 8, 28, 1, 9, 27, 3, 10, 26, 2, 11, 25, 1, 13, 24, 0, 14, 23, 0, 18, 20, 1,
			30, 15, 0, 31, 15, 0, 34, 14, 1, 35, 13, 0, 40, 12, 0, 47, 11, 1, 50, 11, 1, 51, 11, 2, 52, 11, 0, 54, 11,
			0, 55, 11, 0, 67, 12, 0, 76, 15, 1, 77, 15, 3, 78, 16, 0, 81, 17, 0, 86, 19, 0, 87, 20, 3, 88, 20, 0, 98,
			28, 1, 99, 28, 0, 100, 29, 0, 102, 31, 0, 3, 20, 50, 7, 50, 100, 2, 10, 30, 5, 10, 15, 5, 11, 18, 6, 13, 20};

	/** Reset flag — ensures single-shot initialization. */
	public GameCanvas(Baseball2007 midlet) {
		// initialized is static, so a second construction returns at once and keeps every layout
		// field from the first.
		if (initialized)
			return;
		initialized = true;
		setFullScreenMode(true);

		GameCanvas.midlet = midlet;
		screenWidth = getWidth();
		screenHeight = getHeight();

		// The reported height is replaced by a fixed 204 and all layout below derives from it,
		// while screenWidth stays the device width.
		screenHeight = 204;

		panelWidth = 176;
		panelHeight = 200;
		{
			viewWidth = Math.min(176, screenWidth); // viewport width <= surface width
			viewHeight = Math.min(200, screenHeight); // viewport height <= surface height
			viewLeft = (screenWidth - viewWidth) >> 1; // center on surface
			viewTop = screenHeight - viewHeight; // bottom-anchored
			viewMidX = viewWidth >> 1;
		}

		// Centers the 176x200 panel and adds half the margin of an inner 170x188 area: on a
		// 176-wide surface panelLeft is 0 + 3 = 3 and panelTop is 2 + 6 = 8.
		panelLeft = (screenWidth - panelWidth) / 2 + (176 - 170) / 2;
		panelTop = (screenHeight - panelHeight) / 2 + (200 - 188) / 2;
		// Pitch-area rows are measured up from the viewport bottom: with viewHeight 200, plateY is
		// 161, subMidTop 137, zoneBottom 149 and zoneTop 112; batLeft is 88 - 47 = 41 on a
		// 176-wide view.
		plateY = viewHeight - 39;
		batRange = 94;
		subMidTop = plateY - 24;
		zoneBottom = plateY - 12;
		batLeft = viewMidX - 47;
		zoneTop = plateY - 49;
		subWidth = batRange + 19;
		shortArr[0] = 120;
		shortArr[1] = 180;
		shortArr[2] = 88;
		shortArr[3] = 103;

		// Panel origin without the inner margin: 0 and 2 on a 176x204 surface, which makes midX 28
		// and midY 32.
		cellX = (screenWidth - panelWidth) >> 1;
		cellY = (screenHeight - panelHeight) >> 1;
		midX = (screenWidth - panelWidth) / 2 + 28;
		midY = (screenHeight - panelHeight) / 2 + 30;
		rowCellFirst = batLeft;
		cellLeft = zoneTop;

		halfWidth = screenWidth >> 1;
		halfHeight = screenHeight >> 1;

		random = new Random();

		bonusSlots[2] = bonusSlots[1] = bonusSlots[0] = -1;

		hasCustomPlayer = false;

		driver = new GameLoop(midlet);
	}

	/**
	 * Bring up the shared subsystems: audio, persistence, string table and
	 * base font, then restore the saved volume and music settings.
	 */
	public void loadResources() {
		// The sound manager and back buffer exist before loadGame runs, and the volume and
		// vibration that loadGame restores are applied only at the end; a result of -1 (store
		// missing, fewer than eight records, or a read failure) makes saveGame write the full set.
		soundManager = new SoundManager(midlet);
		version = midlet.getAppProperty("MIDlet-Version");
		backBuffer = Image.createImage(screenWidth, screenHeight);
		backGraphics = backBuffer.getGraphics();

		// load save record, or format a fresh one
		if (loadGame() == -1)
			saveGame(0x11111);

		textTable = new StringTable("/baseballText.scr");

		font = new BitmapFont("/0_font.png", (byte) 5, (byte) 10, (byte) 5);

		adjustVolume(volumeLevel);
		setVibration(vibrationOn);
	}

	public void showNotify() {
		// While paused, resuming waits for the 0 key in keyPressed, so a show event alone does not
		// resume.
		if (paused) {
			return;
		}
		driver.resumeIfPaused();
	}

	/** Let the frame loop park itself when the canvas is hidden. */
	public void hideNotify() {
		setPaused(true);
	}

	/** Pause or resume the game loop and the sound together. */
	public void setPaused(boolean paused) {

		// Ignored during a network connect so that its hide and show events leave the pause state
		// alone.
		if (networkBusy) {
			return;
		}
		GameCanvas.paused = paused;

		if (!GameCanvas.paused) {
			loopSuspended = false;
			if (loopingTrack >= 0) {
				soundManager.setPendingTrack(loopingTrack, true);
			}
			// Resuming queues the remembered track and dirties the whole screen so the pause box
			// is painted over.
			markDirty(0, 0, screenWidth, screenHeight);
		} else {

			loopSuspended = true;

			// The playing track is captured only once, so repeated pauses keep the first index.
			if (loopingTrack == -1) {

				loopingTrack = SoundManager.player.getPlayingIndex();
			}

			soundManager.stopPlayback();
		}
		markAllDirty();
	}

	public void setPendingScreen(int screen) {
		pendingScreen = screen;
	}

	public void setPendingMenuIndex(int cursor) {
		pendingMenuIndex = cursor;
	}

	public void setMenuIndex(int index) {
		// Zeroing both counters restarts the per-screen timing and the first-frame key gate for
		// the new menu.
		menuIndex = index;
		screenTicks = 0;
		menuTicks = 0;
	}

	public void setScreen(int screen) {
		// Per-screen resets run before screenId changes; screen 52 uses an eight-entry pool once a
		// title has been won.
		if (screen == 4) {
			needNextBatter = false;
		} else if (screen == 51) {
			playerHalf = 0;
			selected = 0;
			selectionStep = 0;
		} else if (screen == 52) {
			activePool = 0;
			rangeStart[1] = rangeStart[0] = 0;
			slotOffsets[0][1] = slotOffsets[0][0] = 0;
			if (titles > 0) {
				poolSize = 8;
			} else {
				poolSize = 7;
			}
		} else if (screen == 53) {
			scrollTop = 0;
		} else if (screen == 61) {
			standingsTop = 0;
		}

		if (screen == 50) {
			// exhibition mode uses 9 teams, season mode 8
			if (seasonMode == 0) {
				teamCount = 9;
			} else {
				teamCount = 8;
			}
		} else {
			teamCount = 8;
		}

		screenId = screen;
		screenTicks = 0;
		menuTicks = 0;
	}

	public void setPendingMatchState(int id) {
		pendingMatchState = id;
	}

	public void prepareGame() {
		// Routes a new game: a season already in progress (a team chosen and stage 1 or 2) resumes
		// at the standings, screen 61 after rankTeams, or at screen 63 in the playoffs; otherwise
		// a new season starts at stage 1 with cleared standings, and exhibitions go straight to
		// screen 50.
		sideTeams[0] = -1;
		sideTeams[1] = -1;
		cursor = 0;
		if (seasonMode == 1) {
			if (playerTeam >= 0 && (seasonStage == 1 || seasonStage == 2)) {
				if (seasonStage == 1) {
					rankTeams();
					setPendingScreen(61);
				} else {
					setPendingScreen(63);
				}
			} else {
				seasonStage = 1;
				// zero all win/loss records for a fresh regular season
				for (int team = 0; team < 8; team++) {
					standings[team][0] = 0;
					standings[team][1] = 0;
				}
				setPendingScreen(50);
			}
		} else {
			setPendingScreen(50);
		}
	}

	public void setupMatch() {
		// Inning 0, second half: the first advanceInning turns this into inning 1, first half.
		setInning(0);
		halfInning = 1;
		for (int i = 0; i < 9; i++) {
			inningRuns[0][i] = inningRuns[1][i] = 0;
		}
		teamRuns[0] = teamRuns[1] = 0;
		// Derby setup draws the rival's team and side info; the player's team and lives follow
		// after the pitchers are drawn.
		if (gameMode == 2) {
			playerTurn = longDerby;
			sideTeams[1] = rivalTeam = randomBelow(teamCount);
			derbyScores[0] = derbyScores[1] = 0;
			derbyCounts[0] = derbyCounts[1] = 0;
			loadSideInfo(randomBelow(teamCount));
		}
		pitcherSlot[0] = randomBelow(4);
		pitcherSlot[1] = randomBelow(4);
		// Each side's pitcher mask starts with the bit of its drawn starter, e.g. slot 2 gives 4.
		baseMasks[0] = (1 << pitcherSlot[0]);
		baseMasks[1] = (1 << pitcherSlot[1]);
		fieldFlags[0] = fieldFlags[1] = 0;
		fieldCounts[0] = fieldCounts[1] = 0;
		if (gameMode == 2) {
			playerHalf = 0;
			if (hasCustomPlayer) {
				sideTeams[0] = derbyTeam = customPlayerTeam;
				batterSlot[0] = playerSlot;
			} else {
				sideTeams[0] = derbyTeam = randomBelow(teamCount);
				batterSlot[0] = 3;
			}
			// Long derby gives 30 lives, the short derby 15.
			livesLeft[1] = livesLeft[0] = (byte) (longDerby ? 30 : 15);
			if (!longDerby) {
				rivalRound = 0;
				rivalRecord = -1;
				// The final rival is one of tuningTable 345 to 347; storing it minus 152 in
				// slotOffsets[0][1] lets computeNameIndex's extra-batter case, 152 plus that
				// offset, return exactly this record.
				finalRivalRecord = tuningTable[345 + randomBelow(3)];
				slotOffsets[0][1] = finalRivalRecord - 152;
			}
		} else {
			// Non-derby lineups start before slot 0 with needNextBatter set, so the first
			// advanceBatter of each side moves it to slot 0.
			batterSlot[1] = batterSlot[0] = -1;
			needNextBatter = true;
		}
		matchRating = 0;
		matchSeed = random.nextInt();
		rowCellEnd = 0;

		fieldingMask[1] = fieldingMask[0] = 0;
		pitchCounts[1] = pitchCounts[0] = -1;
		noSavedGame = false;
	}

	public void advanceInning() {
		// The count and all four runner rows are cleared before the half changes.
		outs = 0;
		balls = 0;
		strikes = 0;
		// clear old-inning base occupants
		for (int base = 0; base < 4; base++) {
			for (int field = 0; field < 9; field++) {
				runners[base][field] = 0;
			}
		}
		// battingSide is still the side that just batted. From inning 7 the game ends when the
		// second-batting team leads by 10 after the first half, or either team leads by 10 after
		// the second half; from inning 9 it ends when the second-batting team leads after the
		// first half, or the scores differ after the second half. Only modes 0 and 3 apply these
		// rules.
		if (gameMode == 0 || gameMode == 3) {
			gameOver = false;
			gameOver = inning >= 7 && halfInning == 0 && teamRuns[1 - battingSide] - teamRuns[battingSide] >= 10;
			gameOver = gameOver || inning >= 7 && halfInning == 1 && Math.abs(teamRuns[0] - teamRuns[1]) >= 10;
			gameOver = gameOver
					|| inning >= 9 && halfInning == 0 && teamRuns[battingSide] < teamRuns[1 - battingSide];
			gameOver = gameOver
					|| inning >= 9 && halfInning == 1 && teamRuns[battingSide] != teamRuns[1 - battingSide];
		}
		if (!gameOver) {
			if (halfInning == 1) {
				halfInning = 0;
				setInning(inning + 1);
			} else {
				halfInning = 1;
			}
			if (playerHalf == halfInning) {
				battingSide = 0;
			} else {
				battingSide = 1;
			}
			if (needNextBatter) {
				advanceBatter();
			}
			loadPitcherRecord();
			// Extra innings: at each new inning past 9 the line score shifts one column left, then
			// the side starting to bat has column 8 cleared.
			if (inning > 9) {
				if (halfInning == 0) {
					for (int i = 0; i < 8; i++) {
						inningRuns[0][i] = inningRuns[0][i + 1];
						inningRuns[1][i] = inningRuns[1][i + 1];
					}
				}
				inningRuns[battingSide][8] = 0;
			}
			// An exhibition is saved once, at the start of inning 1, with the system, season,
			// match and name records.
			if (gameMode == 0 && inning == 1 && halfInning == 0) {
				saveGame(0x10111);
			}
		}
	}

	public void loadSideInfo(int side) {
		// Sides 2 and 3 are remapped to nibble positions 6 and 4, then two 2-bit fields come from
		// that nibble of tuningTable 397 and one bit from 398; e.g. side 1 reads bits 4-5 as the
		// low value, bits 6-7 as the high value and bit 1 of the second word.
		packedTeamInfo = tuningTable[397];
		if (side == 2) {
			side = 6;
		} else if (side == 3) {
			side = 4;
		}
		sideValueLow = packedTeamInfo >> side * 4 & 3;
		sideValueHigh = packedTeamInfo >> side * 4 + 2 & 3;
		sideBit = (tuningTable[398] >> side & 1) == 1;
	}

	public void setInning(int value) {
		// Inning 0 or below is shown as is; otherwise the display wraps through 1 to 9, so inning
		// 10 shows 1 and inning 18 shows 9.
		inning = value;
		if (inning <= 0) {
			displayInning = inning;
			return;
		}
		displayInning = value % 9;
		if (displayInning == 0) {
			displayInning = 9;
		}
	}

	public void updateFlags() {
		// Each of four pitcherFlags bits chooses between two pitch kind codes: bit 8 gives 3 or 4,
		// bit 4 gives 2 or 8, bit 2 gives 1 or 5, bit 64 gives 6 or 7.
		if ((pitcherFlags & 8) != 0) {
			pitchKindFlag8 = 3;
		} else {
			pitchKindFlag8 = 4;
		}
		if ((pitcherFlags & 4) != 0) {
			pitchKindFlag4 = 2;
		} else {
			pitchKindFlag4 = 8;
		}
		if ((pitcherFlags & 2) != 0) {
			pitchKindFlag2 = 1;
		} else {
			pitchKindFlag2 = 5;
		}
		if ((pitcherFlags & 64) != 0) {
			pitchKindFlag64 = 6;
		} else {
			pitchKindFlag64 = 7;
		}
	}

	public short getRecordType(int index) {
		// Top two bits of the record, 0 to 3; masking with 3 drops the sign bits the arithmetic
		// shift brings in.
		return (short) (playerData[index] >> 30 & 3);
	}

	public void loadPlayerRecord(int index, boolean isPitcher) {
		packedTeamInfo = playerData[index];
		if (isPitcher) {
			// Pitcher layout: rating in bits 19-27, flags in bits 0-8, speed in bits 13-18, break
			// in 11-12, control in 9-10, and single bits at 28 and 29.
			pitcherRating = (short) (packedTeamInfo >> 19 & 511);
			pitcherFlags = (short) (packedTeamInfo & 511);
			// Speed is 36 plus a 6-bit field, 36 to 99; values above 60 drop by 15, so a raw 30
			// gives 66 and then 51.
			pitchSpeed = (short) (36 + (packedTeamInfo >> 13 & 63));
			if (pitchSpeed > 60) {
				pitchSpeed = (short) (pitchSpeed - 15);
			}
			// Break is a 2-bit field shifted down by 2, giving -2 to 1.
			pitcherBreak = (short) ((packedTeamInfo >> 11 & 3) - 2);
			pitcherControl = (short) (packedTeamInfo >> 9 & 3);
			pitcherBit28 = (packedTeamInfo >> 28 & 1) == 1;
			pitcherBit29Clear = (packedTeamInfo >> 29 & 1) == 0;
			tickIndex = getRecordType(index);

			if (index < 144) {
				pitcherSpecial = false;
			} else {
				pitcherSpecial = true;
			}
			// The name comes from recordIndex, not index; the callers in this class set
			// recordIndex to the same value before calling.
			pitcherName = new String(nameTable, recordIndex * 11, findLength(nameTable, recordIndex * 11, 11));
			return;
		}
		// The created player uses live totals instead of packed data, those of the current round
		// in mode 3: 30 hits in 100 at-bats give an average of 300, and no at-bats give 0.
		if (index == customRecordIndex) {
			if (gameMode == 3) {
				batterAverage = (short) (roundAtBats == 0 ? 0 : 1000 * roundHits / roundAtBats);
				batterHomeRuns = (short) roundHomeRuns;
			} else {
				batterAverage = (short) (atBats == 0 ? 0 : 1000 * hits / atBats);
				batterHomeRuns = (short) homeRuns;
			}
			batterSpecial = false;
			batterFlipped = customBatsLeft;
			batterName = customPlayerName;
			batterType = (short) customBatterType;
			return;
		}
		// Batter layout: average in bits 0-8, home runs in bits 9-15, and bit 22 clear means the
		// batter is drawn flipped.
		batterAverage = (short) (packedTeamInfo & 511);
		batterHomeRuns = (short) (packedTeamInfo >> 9 & 127);
		batterFlipped = (packedTeamInfo >> 22 & 1) == 0;
		batterName = new String(nameTable, recordIndex * 11, findLength(nameTable, recordIndex * 11, 11));
		batterType = getRecordType(index);
		if (index < 144) {
			batterSpecial = false;
		} else {
			batterSpecial = true;
		}
	}

	public void advanceBatter() {
		// Three cases: outside the derby the order advances and wraps after slot 8; in the long
		// derby the slot stays where it is; in the short derby turns alternate between the
		// player's batter and a rival.
		if (gameMode != 2 || longDerby) {
			if (gameMode != 2 || !longDerby) {
				if (batterSlot[battingSide] < 8) {
					batterSlot[battingSide] = batterSlot[battingSide] + 1;
				} else {
					batterSlot[battingSide] = 0;
				}
			}
			recordIndex = computeNameIndex(battingSide, batterSlot[battingSide]);
		} else {
			playerTurn = !playerTurn;
			if (playerTurn) {
				if (hasCustomPlayer) {
					sideTeams[0] = customPlayerTeam;
					batterSlot[0] = playerSlot;
					// Batter records start at 48 with twelve per team, so the derby batter in slot
					// 3 of team 2 is record 75.
					recordIndex = 48 + sideTeams[0] * 12 + batterSlot[0];
				} else {
					sideTeams[0] = derbyTeam;
					batterSlot[0] = 3;
					recordIndex = 48 + sideTeams[0] * 12 + batterSlot[0];
				}
				if (rivalRecord == -1) {
					// The rival is slot 3 of a random team 0 to 7 (randomRange is inclusive),
					// redrawn while it is the player's team; from round 7 the preset final rival
					// is used.
					do {
						if (rivalRound < 7) {
							rivalRecord = 51 + randomRange(0, 7) * 12;
						} else {
							rivalRecord = finalRivalRecord;
						}
					} while (derbyTeam == (rivalRecord - 48) / 12);
					// Records at 152 or above lie past the team blocks and get team 8.
					rivalTeam = rivalRecord < 152 ? (rivalRecord - 48) / 12 : 8;
					panelState = 4;
				}
			} else {
				recordIndex = rivalRecord;
				sideTeams[0] = rivalTeam;
				batterSlot[0] = 3;
			}
		}
		loadPlayerRecord(recordIndex, false);
		needNextBatter = false;
		batterChanged = true;
	}

	public void loadPitcherRecord() {
		// The fielding side's pitcher; updateFlags must follow because it reads the pitcherFlags
		// just loaded.
		recordIndex = computeRecordIndex(1 - battingSide, pitcherSlot[1 - battingSide]);
		loadPlayerRecord(recordIndex, true);
		updateFlags();
	}

	public int computeRecordIndex(int side, int slot) {
		// Regular teams use six consecutive pitcher records each, so team 2 slot 3 gives 15; slot
		// 6 is the extra pitcher at 144 plus the side's offset; special teams read a 6-bit field
		// of specialTeamData[0], highest field first, and by Java precedence the 5 is added before
		// the mask to six bits.
		boolean specialTeam = sideTeams[side] >= 8;
		int index;
		if (slot == 6) {
			index = 144 + slotOffsets[side][0];
		} else {
			if (specialTeam) {
				index = 5 + (specialTeamData[0] >>> (5 - slot % 6) * 6) & 63;
			} else {
				index = 0 + sideTeams[side] * 6 + slot;
			}
		}
		return index;
	}

	public int computeNameIndex(int side, int slot) {
		int substitute = -1;
		boolean specialTeam = sideTeams[side] >= 8;
		for (int i = 0; i < 4; i++) {
			// Entry i holds a batting slot plus one, so 0 means empty; with a mask of 0x0030,
			// entry 1 maps slot 2, and that slot then bats bench record 48 + team * 12 + 10.
			int mapped = (fieldingMask[side] >> i * 4 & 15) - 1;
			if (mapped >= 0 && mapped == slot) {
				substitute = i;
				break;
			}
		}
		int index;
		if (substitute >= 0) {
			if (substitute == 3) {
				// Entry 3 stands for the extra batter at 152 plus the side's offset.
				index = 152 + slotOffsets[side][1];
			} else {
				if (specialTeam) {
					index = specialTeamData[1 + (9 + substitute) / 4] >> (3 - (9 + substitute)) * 8 & 255;
				} else {
					index = 48 + sideTeams[side] * 12 + (9 + substitute);
				}
			}
		} else {
			if (specialTeam) {
				index = specialTeamData[1 + slot / 4] >> (3 - slot) * 8 & 255;
			} else {
				// Twelve records per team from 48: slots 0-8, then bench entries 9 to 11.
				index = 48 + sideTeams[side] * 12 + slot;
			}
		}
		return index;
	}

	public int readResource(String path) {
		// Fills resourceBuffer from its start with the whole resource and returns its length; -1
		// means missing or failed, which each loader passes on as null or false.
		try {
			InputStream inputstream = getClass().getResourceAsStream(path);
			if (inputstream == null) {
				return -1;
			}
			inputstream.available();
			int total = 0;
			int read;
			// read can return fewer bytes than asked, so the loop keeps appending at total until
			// the end of the stream.
			while ((read = inputstream.read(resourceBuffer, total, resourceBuffer.length - total)) != -1) {
				total += read;
			}
			inputstream.close();
			collectGarbage();
			return total;
		} catch (Exception ex) {
			return -1;
		}
	}

	public boolean loadDataTables() {
		// gd.dat layout in order: 1760 name bytes, 160 player ints, 4 special-team ints and 499
		// tuning ints, all big-endian, then 91 cosine bytes and 20 animation sizes, 4523 bytes in
		// all.
		if (readResource("/gd.dat") == -1) {
			return false;
		}
		int offset = 1760;
		System.arraycopy(resourceBuffer, 0, nameTable, 0, offset);
		offset = readInts(playerData, resourceBuffer, offset, 160);
		offset = readInts(specialTeamData, resourceBuffer, offset, 4);
		offset = readInts(tuningTable, resourceBuffer, offset, 499);
		System.arraycopy(resourceBuffer, offset, cosineValues, 0, cosineValues.length);
		offset += cosineValues.length;
		System.arraycopy(resourceBuffer, offset, animSizes, 0, animSizes.length);
		// This second read reuses resourceBuffer, so everything from gd.dat has to be copied out
		// before it.
		if (readResource("/pt.dat") == -1) {
			return false;
		}
		readShorts(tileMasks, resourceBuffer, 0, 1456);
		return true;
	}

	public boolean loadAnimationSet(int set) {
		if (readResource(new StringBuffer().append("ac").append(set).append(
				".dat").toString()) == -1) {
			return false;
		}
		// Sizes for set n sit at animSizes[8 + 3n], the header-word and frame-int count, and [10 +
		// 3n], the extra-int count; set 1 uses entries 11 and 13.
		recordIndex = 8 + 3 * set;
		int headerLength = animSizes[recordIndex] * 4;
		System.arraycopy(resourceBuffer, 0, animHeader, 0, headerLength);
		int offset = readInts(animFrames, resourceBuffer, headerLength, animSizes[recordIndex]);
		readInts(animExtras, resourceBuffer, offset, animSizes[recordIndex + 2]);
		return true;
	}

	public int readShorts(short[] target, byte[] source, int offset, int count) {
		// Little-endian: bytes 0x34, 0x12 give 0x1234; returns the offset just past the last byte
		// read.
		for (int i = 0; i < count; i++) {
			target[i] = (short) ((source[offset++] & 255) | ((source[offset++] & 255) << 8));
		}
		return offset;
	}

	public int readInts(int[] target, byte[] source, int offset, int count) {
		// Big-endian: bytes 0x00, 0x00, 0x01, 0x02 give 258; returns the offset just past the last
		// byte read.
		for (int i = 0; i < count; i++) {
			target[i] = ((source[offset++] & 255) << 24) | ((source[offset++] & 255) << 16)
					| ((source[offset++] & 255) << 8) | (source[offset++] & 255);
		}
		return offset;
	}

	public int findLength(byte[] data, int offset, int maxLength) {
		// Scans back from the end of the field for the last nonzero byte: two letters followed by
		// nine zeros give 2, an all-zero field gives 0.
		for (int i = offset + maxLength - 1; i >= offset; i--) {
			if (data[i] != 0) {
				return i - offset + 1;
			}
		}
		return 0;
	}

	public Image loadImage(String name) {
		logMessage(new StringBuffer().append(
				"--------------------createMixImage:").append(name).toString());
		// Builds "/name.png" in the shared buffer; a file that cannot be read gives null.
		logBuffer.setLength(0);
		logBuffer.append("/").append(name).append(".png");
		int length;
		if ((length = readResource(logBuffer.toString())) == -1) {
			return null;
		}
		Image image = Image.createImage(resourceBuffer, 0, length);
		collectGarbage();
		return image;
	}

	public Image loadPaletteImage(String name, int palette) {
		logMessage(new StringBuffer().append(
				"--------------------createPalImage:").append(name).append(
				"  index:").append(palette).toString());
		if (palette < 0) {
			palette = 0;
		}
		logBuffer.setLength(0);
		logBuffer.append("/").append(name).append(".png");
		int length;
		if ((length = readResource(logBuffer.toString())) == -1) {
			return null;
		}
		// The file keeps its palette length at bytes 45-46 and the palette's position at 47-48,
		// little-endian; palette n, counted from 1, is stored at 49 + (n - 1) * length and is
		// copied over the built-in palette before decoding, while 0 keeps the built-in colors.
		if (palette > 0) {
			int paletteSize = (resourceBuffer[46] & 255) << 8 | (resourceBuffer[45] & 255);
			int paletteOffset = (resourceBuffer[48] & 255) << 8 | (resourceBuffer[47] & 255);
			System.arraycopy(resourceBuffer, 49 + (palette - 1) * paletteSize, resourceBuffer, paletteOffset, paletteSize);
		}
		Image image = Image.createImage(resourceBuffer, 0, length);
		collectGarbage();
		return image;
	}

	public SpriteSheet loadSprite(String name) {
		logMessage(new StringBuffer().append(
				"--------------------createSpriteImage:").append(name).toString());
		logBuffer.setLength(0);
		logBuffer.append("/").append(name).append(".png");
		int length;
		if ((length = readResource(logBuffer.toString())) == -1) {
			return null;
		}
		SpriteSheet sheet = new SpriteSheet();
		// Frame count sits at bytes 43-44, little-endian, and each frame has six shorts from byte
		// 45; four frames give 24 shorts read from bytes 45 to 92.
		int count = ((resourceBuffer[44] & 255) << 8 | (resourceBuffer[43] & 255)) * 6;
		sheet.frameData = new short[count];
		for (int i = 0; i < count; i++) {
			sheet.frameData[i] = (short) ((resourceBuffer[46 + (i << 1)] & 255) << 8 | (resourceBuffer[45 + (i << 1)] & 255));
		}
		sheet.image = Image.createImage(resourceBuffer, 0, length);
		collectGarbage();
		return sheet;
	}

	public int readPalette(String path) {
		// Same reading loop as readResource but into paletteBuffer, leaving resourceBuffer
		// untouched.
		try {
			InputStream inputstream = getClass().getResourceAsStream(path);
			if (inputstream == null) {
				return -1;
			}
			inputstream.available();
			int total = 0;
			int read;
			while ((read = inputstream.read(paletteBuffer, total, paletteBuffer.length - total)) != -1) {
				total += read;
			}
			inputstream.close();
			collectGarbage();
			return total;
		} catch (Exception ex) {
			return -1;
		}
	}

	public SpriteSheet loadSpriteVariant(String name, int palette) {
		logMessage(new StringBuffer().append(
				"--------------------createSpritePalImage:").append(name).append(
				"    index:").append(palette).toString());
		// Negative palettes are treated as 0, which keeps the sheet's own colors.
		if (palette < 0) {
			palette = 0;
		}
		logBuffer.setLength(0);
		logBuffer.append("/").append(name).append(".png");
		int length;
		if ((length = readResource(logBuffer.toString())) == -1) {
			return null;
		}
		SpriteSheet sheet = new SpriteSheet();
		if (palette > 0) {
			// some sheets share the palette file of another sheet
			if (name == "c6") {
				name = "c4";
			} else if (name == "c7") {
				name = "c5";
			} else if (name == "d2") {
				name = "d1";
			}
			logBuffer.setLength(0);
			logBuffer.append("/").append(name).append(".pal");
			int paletteLength;
			if ((paletteLength = readPalette(logBuffer.toString())) == -1) {
				return null;
			}

			// In the .pal file the palette length is at bytes 12-13, the target position at 14-15
			// and palette n at 16 + (n - 1) * length; the target is reduced by the .pal file's
			// length before the copy into the sprite bytes.
			int paletteSize = (paletteBuffer[13] & 255) << 8 | (paletteBuffer[12] & 255);
			int paletteOffset = (paletteBuffer[15] & 255) << 8 | (paletteBuffer[14] & 255);
			System.arraycopy(paletteBuffer, 16 + (palette - 1) * paletteSize, resourceBuffer, paletteOffset - paletteLength, paletteSize);
		}
		// The frame table is read at the same positions as in loadSprite: count at 43-44, frames
		// from 45.
		int base = 41;
		int count = ((resourceBuffer[base + 3] & 255) << 8 | (resourceBuffer[base + 2] & 255)) * 6;
		sheet.frameData = new short[count];
		for (int i = 0; i < count; i++) {
			sheet.frameData[i] = (short) ((resourceBuffer[base + 5 + (i << 1)] & 255) << 8 | resourceBuffer[base + 4 + (i << 1)] & 255);
		}
		sheet.image = Image.createImage(resourceBuffer, 0, length);
		collectGarbage();
		return sheet;
	}

	/**
	 * Marks the entire screen as dirty for the next frame.
	 */
	public synchronized void markAllDirty() {
		dirtyLeft = 0;
		dirtyTop = 0;
		dirtyRight = screenWidth;
		dirtyBottom = screenHeight;
		repaintPending = true;
	}

	/**
	 * Copies the accumulated dirty region into the repaint rectangle and
	 * starts a new, empty one.
	 */
	public synchronized void swapDirtyRegion() {
		repaintX = dirtyLeft;
		repaintY = dirtyTop;
		repaintWidth = dirtyRight - dirtyLeft;
		repaintHeight = dirtyBottom - dirtyTop;

		// Inverted empty rectangle, left and top at the far edges and right and bottom at 0, so
		// the next markDirty takes its rectangle as is.
		dirtyLeft = screenWidth;
		dirtyTop = screenHeight;
		dirtyBottom = 0;
		dirtyRight = 0;
	}

	/**
	 * Marks the given rectangle on the screen as dirty.
	 * 
	 * @param x the left
	 * @param y the top
	 * @param w the width
	 * @param h the height
	 */
	public synchronized void markDirty(int x, int y, int w, int h) {
		// After a swap, markDirty(10, 20, 30, 40) gives edges 10, 20, 40, 60, and a later
		// markDirty(0, 0, 5, 5) widens them to 0, 0, 40, 60; synchronized with the swap because
		// setPaused marks from the UI thread.
		dirtyLeft = Math.min(x, dirtyLeft);
		dirtyTop = Math.min(y, dirtyTop);
		dirtyRight = Math.max(x + w, dirtyRight);
		dirtyBottom = Math.max(y + h, dirtyBottom);
		repaintPending = true;
	}

	/**
	 * Runs on the UI thread and only queues the key; the game thread handles it in dispatchKey.
	 * While paused, only key 0 is taken, to resume.
	 */
	public void keyPressed(int keyCode) {
		if (paused) {
			if (keyCode == KEY_NUM0) {
				setPaused(false);
			}
			return;
		}
		pendingKey = keyCode;
	}

	/** Processes the key queued by keyPressed. */
	public void dispatchKey(int keyCode) {
		// -1000 is the empty marker run leaves in pendingKey.
		if (keyCode == -1000) {
			return;
		}
		// The untranslated code is kept for handlers that need digits, such as name entry,
		// authorization and the league screen.
		int rawKey = keyCode;
		// Keys are dropped while the message box shows, during the first two frames of screens 53
		// and 54, and on the first frame of most screens; screen 200, match state 6, screen 5 and
		// a busy state are exempt from the first-frame rule.
		if (!messageShown
				&& (screenTicks >= 2 || screenId != 53 && screenId != 54)
				&& (screenTicks > 0 || busyState != 0 || screenId == 200 || matchState == 6 || screenId == 5)) {
			// The remap applies with no dialog open, either on screen 200 when not busy, or when
			// not busy on any screen except 4, 6, 8, 9 and 10 (the set bits of 0x750); screen 100
			// with menu 10 is excluded.
			if ((screenId == 200 && busyState == 0 || busyState <= 0 && (screenId > 31 || (0x750 & 1 << screenId) == 0))
					&& (screenId != 100 || menuIndex != 10) && !dialogOpen) {
				// number keys double as direction and fire keys
				if (keyCode == KEY_NUM5) {
					keyCode = -20;
				} else if (keyCode == KEY_NUM2) {
					keyCode = -1;
				} else if (keyCode == KEY_NUM4) {
					keyCode = -2;
				} else if (keyCode == KEY_NUM6) {
					keyCode = -5;
				} else if (keyCode == KEY_NUM8) {
					keyCode = -6;
				}
			}
			// -21 becomes select (-20) and -22 becomes 1000, the back code the dialog and ranking
			// handlers check.
			if (keyCode == -21) {
				keyCode = -20;
			} else if (keyCode == -22) {
				keyCode = 1000;
			}
			cursorMoved = false;
			// An open dialog consumes the key, so the screen underneath sees none.
			if (handleDialogKey(keyCode)) {
				return;
			}
			switch (screenId) {
			case 3:
				menuScreen.handleSelect(keyCode);
				break;
			case 4:
				menuScreen.handleNavigation(keyCode);
				break;
			case 6:
				if (keyCode == 1000) {
					setPendingScreen(4);
					break;
				}
				// Up and down page through ranking pages 0 to 5 and dirty only the list area below
				// the header.
				if (keyCode == -1 && rankingPage > 0) {
					rankingPage--;
					markDirty(midX - 4, midY + 35, 128, screenHeight - (midY + 35));
					break;
				}
				if (keyCode == -6 && rankingPage < 5) {
					rankingPage++;
					markDirty(midX - 4, midY + 35, 128, screenHeight - (midY + 35));
				}
				break;
			case 7:
				menuScreen.handleInputKey(rawKey);
				break;
			case 8:
				menuScreen.handleOptionsKey(keyCode);
				break;
			case 9:
			case 10:
				menuScreen.handleMenuKey(keyCode);
				break;
			case 11:
				if (menuScreen != null) {
					menuScreen.handleAuthKey(rawKey);
				}
				break;
			case 50:
				readyScreen.handleRollKey(keyCode);
				break;
			case 51:
				readyScreen.handleSelectionKey(keyCode);
				break;
			case 52:
				readyScreen.handleScrollKey(keyCode);
				break;
			case 53:
			case 54:
				readyScreen.handlePageKey(keyCode);
				break;
			case 61:
				seasonScreen.handleInput(keyCode);
				break;
			case 62:
				seasonScreen.handleMenuKey(keyCode);
				break;
			case 63:
				seasonScreen.handleSelectKey(keyCode);
				break;
			case 64:
				seasonScreen.advanceAfterDelay(keyCode);
				break;
			case 65:
				seasonScreen.advanceAfterIntro(keyCode);
				break;
			case 100:
				leagueScreen.handleLeagueKey(keyCode, rawKey);
				break;
			case 200:
				playScreen.handleKey(keyCode);
				break;
			default:
				break;
			}
		}
	}

	public synchronized void paint(Graphics graphics) {
		// Order of drawing: screen, dialog, message box, then the pause box last so it covers
		// everything.
		PngUtil.saveClip(graphics);
		if (font != null) {
			font.setGraphics(graphics);
		}
		try {
			graphics.clipRect(0, 0, screenWidth, screenHeight);

			// Called here as well, so a screen set by setScreen has its object before the switch
			// uses it.
			ensureScreen();

			switch (screenId) {
			case 1:
				if (menuScreen != null) {
					menuScreen.paintBackground(graphics);
				}
				break;
			case 2:
				if (menuScreen == null) {
					return;
				}
				menuScreen.paintSplash(graphics);
				break;
			case 3:
				menuScreen.paintTitleScreen(graphics);
				break;
			case 4:
				menuScreen.paintMainMenu(graphics);
				break;
			case 5:
				menuScreen.paintMainMenu(graphics);
				break;
			case 6:
				GraphicsUtil.drawImageIfVisible(graphics, 0, 0, backBuffer);
				menuScreen.paintRanking(graphics);
				break;
			case 7:
				menuScreen.paintNameEntry(graphics);
				break;
			case 8:
				menuScreen.paintOptionsMenu(graphics);
				break;
			case 9:
				menuScreen.paintAbout(graphics);
				break;
			case 10:
				paintHelpPage(graphics);
				break;
			case 11:
				menuScreen.paintAuthStatus(graphics);
				break;
			case 50:
				readyScreen.paintRollPanel(graphics);
				break;
			case 51:
				readyScreen.paintSelection(graphics);
				break;
			case 52:
				readyScreen.paintEntries(graphics);
				break;
			case 53:
			case 54:
				readyScreen.paintList(graphics);
				break;
			case 61:
				seasonScreen.paintStandings(graphics);
				break;
			case 64:
				seasonScreen.paintBackground(graphics);
				break;
			case 65:
				seasonScreen.paintIntro(graphics);
				break;
			case 100:
				leagueScreen.paintLeague(graphics);
				break;
			case 200:
				playScreen.paintScene(graphics);
				break;
			case 250:
				outroScreen.renderOutro(graphics);
				break;
			default:
				GraphicsUtil.drawImageIfVisible(graphics, 0, 0, backBuffer);
				break;
			}

			paintDialog(graphics);

			if (messageShown) {
				int boxWidth = 82;
				int boxHeight = 36;
				int boxX = screenWidth - boxWidth >> 1;
				int boxY = screenHeight - boxHeight >> 1;

				GraphicsUtil.fillRoundedRect(graphics, boxX, boxY, boxWidth, boxHeight, 9301);
				GraphicsUtil.fillRect(graphics, boxX + 2, boxY + 2, boxWidth - 4, boxHeight - 4, 37631);
				GraphicsUtil.fillRect(graphics, boxX + 7, boxY + 7, boxWidth - 14, boxHeight - 14, 56319);
				GraphicsUtil.fillRect(graphics, boxX + 11, boxY + 11, boxWidth - 22, boxHeight - 22, 16777215);
				drawTextCenteredColor(graphics, boxX + (boxWidth >> 1), boxY + 14, dialogText, 0);
			}
		} catch (Exception ex) {
			System.out.println(new StringBuffer().append("----- paint() err : ")
					.append(ex).toString());
		}

		// run waits for this flag after each repaint request it makes.
		paintDone = true;
		if (soundManager != null) {
			// Pending sound is started from the paint callback, once the frame has been drawn.
			soundManager.playPending(volumeLevel);
		}

		if (paused) {
			GraphicsUtil.fillRect(graphics, screenWidth / 2 - 70,
					screenHeight / 2 - 20, 140, 40, 0);
			GraphicsUtil.drawRect(graphics, screenWidth / 2 - 70,
					screenHeight / 2 - 20, 140, 40, 16777215);

			drawTextCenteredColor(graphics, screenWidth / 2,
					screenHeight / 2 - 12, "PRESS 0 KEY", 16777215);
			drawTextCenteredColor(graphics, screenWidth / 2,
					screenHeight / 2 + 5, "TO RESUME", 16777215);
		}
	}

	public void run() {
		while (running) {
			// The shown state is passed to the driver at the start of every pass.
			driver.onPauseChanged(isShown());
			// While suspended the loop only sleeps and yields, stopping playback again on each
			// pass while paused.
			if (loopSuspended) {
				if (paused) {
					soundManager.stopPlayback();
				}
				sleepFor(150);
				driver.yieldFrame();
				continue;
			}
			if (!loopSuspended) {
				if (!isShown()) {
					driver.pauseIfRunning();
				}
				// Takes the queued key and leaves the empty marker behind.
				int key = pendingKey;
				pendingKey = -1000;
				dispatchKey(key);
				// Screen work runs only when nothing blocks it: no busy state and no open dialog
				// (a closing dialog counts as free), no pending message or a message already on
				// show, and no input lock; otherwise only the corner refresh can happen.
				if (((busyState == 0 && !dialogOpen || dialogClosing) && !messagePending || messageShown) && inputLock == 0) {
					gcAfterFrame = true;
					// Pending values are applied in this order: screen, its object through
					// ensureScreen, match state, then menu index.
					if (screenId != pendingScreen) {
						setScreen(pendingScreen);
					}
					ensureScreen();
					if (matchState != pendingMatchState && playScreen != null) {
						playScreen.setState(pendingMatchState);
					}
					if (menuIndex != pendingMenuIndex) {
						setMenuIndex(pendingMenuIndex);
					}
					lastScreen = screenId;
					lastMatchState = matchState;
					lastMenuIndex = menuIndex;
					switch (screenId) {
					case 1:
						// On its first frame screen 1 draws the title bar and opens dialog 23,
						// whose answer sets the volume; setting screenTicks to 1 keeps it from
						// reopening.
						if (screenTicks == 0) {
							menuScreen.drawTitleBar();
							openDialog(128, -2, false);
							dialogCursor = 0;
							dialogId = 23;
							screenTicks = 1;
						}
						markAllDirty();
						break;
					case 2:
						if (menuScreen != null) {
							menuScreen.update();
						}
						markAllDirty();
						break;
					case 3:
						if (screenTicks == 0) {
							soundManager.setPendingTrack(8, true);
						}
						markAllDirty();
						break;
					case 4:
						menuScreen.animateCursor();
						break;
					case 5:
						menuScreen.tryConnect();
						break;
					case 6:
						menuScreen.showResults();
						break;
					case 7:
						menuScreen.updateNameEntry();
						break;
					case 8:
						menuScreen.openOptionsMenu();
						break;
					case 9:
					case 10:
						menuScreen.refreshScreen();
						break;
					case 11:
						menuScreen.initAuth();
						break;
					case 50:
						readyScreen.onEnter();
						break;
					case 51:
						readyScreen.updateAnimation();
						break;
					case 52:
						readyScreen.enterPanel();
						break;
					case 53:
						readyScreen.onShow();
						break;
					case 54:
						readyScreen.enterResult();
						break;
					case 61:
						seasonScreen.beginEntry();
						break;
					case 62:
						seasonScreen.showResult();
						break;
					case 63:
						seasonScreen.showSummary();
						break;
					case 64:
					case 65:
						seasonScreen.enterMatch();
						break;
					case 100:
						leagueScreen.updateScreen();
						break;
					case 150:
						playScreen.startTurn();
						break;
					case 200:
						playScreen.updateState();
						break;
					case 250:
						markDirty(0, 0, screenWidth, screenHeight);
						break;
					default:
						break;
					}
					if (gcAfterFrame) {
						collectGarbage();
					}
				} else if (refreshCorner) {
					markDirty(viewLeft, viewTop + viewHeight - 82, 81, 82);
					refreshCorner = false;
				}
				// A lock set during this frame has now blocked one update and is released.
				if (inputLock == 1) {
					inputLock = 0;
				}
				if (screenId == 250) {
					markDirty(0, 0, screenWidth, screenHeight);
				}
				// The closing dialog's area is dirtied once more so the screen underneath repaints
				// over it, then the dialog flags clear.
				if (dialogClosing) {
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					dialogFrames = 0;
					dialogOpen = false;
					dialogClosing = false;
				} else if (dialogOpen) {
					// On a dialog's first frame its box is dirtied, plus part of the menu on
					// screen 4.
					if (dialogFrames == 0) {
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						if (screenId == 4) {
							markDirty(cellX + 3, cellY + 57, 170, 91);
						}
					}
					dialogFrames++;
				}
				// A requested message is promoted to shown here and its centered 82x36 box
				// dirtied; from then dispatchKey ignores keys.
				if (messagePending) {
					markDirty(screenWidth - 82 >> 1, screenHeight - 36 >> 1, 82, 36);
					messagePending = false;
					messageShown = true;
				}

				// The request is skipped when the dirty rectangle lies wholly off screen, which
				// includes the inverted empty rectangle; repaintPending then stays set.
				if (repaintPending) {
					paintDone = false;
					swapDirtyRegion();
					if (repaintX < screenWidth && repaintY < screenHeight
							&& repaintX + repaintWidth > 0 && repaintY + repaintHeight > 0) {
						repaint(repaintX, repaintY, repaintWidth, repaintHeight);
						serviceRepaints();
						repaintPending = false;

						// Blocks the frame thread until paint sets paintDone, polling every 100
						// ms.
						while (!paintDone) {
							sleepFor(100);
						}
					}
				}
				// Counters advance only while not busy and no dialog is open, and screenTicks only
				// when the screen and match state did not change this frame.
				if (busyState == 0 && !dialogOpen) {
					if (screenId == lastScreen && matchState == lastMatchState) {
						screenTicks++;
					}
					if (screenId == 200 && matchState >= 11 && matchState < 16) {
						stateTicks++;
					}
					if (cooldownTimer > 0) {
						cooldownTimer--;
					}
					if (effectTimer > 0) {
						effectTimer--;
					}
				}
				// The delay is the frame period minus the time since the previous frameStart, so
				// with a 100 ms period and 30 ms of work the loop sleeps 70 ms; the league
				// screen's menu 0 uses period 1 whatever the speed level, and the sleep is at
				// least 10 ms.
				frameNow = System.currentTimeMillis();
				if (screenId == 100 && menuIndex == 0) {
					frameDelay = Math.min(framePeriods[1], framePeriods[1]
							- (int) (frameNow - frameStart));
				} else {
					frameDelay = Math.min(framePeriods[speedLevel], framePeriods[speedLevel]
							- (int) (frameNow - frameStart));
				}

				Thread.yield();
				if (frameDelay > 10) {
					sleepFor(frameDelay);
				} else {
					sleepFor(10);
				}
				frameStart = System.currentTimeMillis();
			}
		}
	}

	public boolean handleDialogKey(int keyCode) {
		// Returns true whenever a dialog is open. Number keys 1 to n pick option n - 1 and confirm
		// in one press; left and up step back, right and down step forward, wrapping at either
		// end.
		if (dialogOpen) {
			if (keyCode >= KEY_NUM1 && keyCode < KEY_NUM1 + dialogOptionCount) {
				dialogCursor = keyCode - KEY_NUM1;
				keyCode = -20;
			} else {
				if (keyCode == -2) {
					keyCode = -1;
				} else if (keyCode == -5) {
					keyCode = -6;
				}
				if (keyCode == -1) {
					dialogCursor = wrapIndex(dialogCursor - 1, dialogOptionCount);
					cursorMoved = true;
				} else if (keyCode == -6) {
					dialogCursor = wrapIndex(dialogCursor + 1, dialogOptionCount);
					cursorMoved = true;
				}
			}
			// 1000 is back: most dialogs just close, some go to a screen, dialogs 15 and 8 ignore
			// it, and dialog 28 reopens dialog 1.
			if (keyCode == 1000) {
				if (dialogId == 6) {
					dialogClosing = true;
					setPendingScreen(8);
				} else if (dialogId == 12 || dialogId == 13 || dialogId == 14 || dialogId == 16
						|| dialogId == 17 || dialogId == 18 || dialogId == 22 || dialogId == 20
						|| dialogId == 21) {
					dialogClosing = true;
				} else if (dialogId == 15) {
					return true;
				} else if (dialogId == 8) {
					return true;
				} else if (dialogId == 23) {
					volumeLevel = 0;
					setPendingScreen(3);
					dialogClosing = true;
					showMessage();
				} else if (dialogId == 25 || dialogId == 26) {
					dialogOpen = false;
					dialogClosing = true;
					inputLock = 1;
					markDirty(viewLeft, viewTop + viewHeight - 84, 81, 82);
				} else if (dialogId == 28) {
					dialogOpen = true;
					dialogClosing = false;
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					openDialog(128, 2, true);
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					dialogCursor = 1;
					dialogId = 1;
				} else {
					dialogClosing = true;
					setPendingScreen(4);
					markDirty(midX - 4, midY + 30, 128, 83);
				}
			} else if (keyCode == -20) {
				// closeDialog defaults to true and is copied into dialogClosing at the end;
				// branches that open a follow-up dialog set it false so the new dialog stays open.
				boolean closeDialog = true;
				if (dialogId == 0) {
					if (dialogCursor == 0) {
						// With hasSavedMatch set, dialog 1 asks first; otherwise a new exhibition
						// starts.
						if (hasSavedMatch) {
							closeDialog = false;
							markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
							openDialog(128, 2, true);
							markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
							dialogCursor = 1;
							dialogId = 1;
						} else {
							gameMode = 0;
							seasonMode = 0;
							prepareGame();
							showMessage();
						}
					} else if (dialogCursor == 1) {
						gameMode = 0;
						seasonMode = 1;
						// A season whose saved match loads fully (result 1) resumes in play screen
						// 150; otherwise prepareGame routes to the season screens.
						if (loadGame() == 1) {
							showMessage();
							setPendingScreen(150);
						} else {
							prepareGame();
							showMessage();
						}
					} else if (dialogCursor == 2) {
						gameMode = 2;
						longDerby = true;
						rivalRound = 0;
						closeDialog = true;
						setPendingScreen(150);
						showMessage();
					}
				} else if (dialogId == 1) {
					// Option 0 opens confirmation dialog 28 over a fully dirtied screen; option 1
					// resumes the saved exhibition in screen 150.
					if (dialogCursor == 0) {
						closeDialog = false;
						markDirty(0, 0, screenWidth, screenHeight);
						openDialog(128, -3, false);
						dialogCursor = 1;
						dialogId = 28;
					} else {
						gameMode = 0;
						seasonMode = 0;
						closeDialog = true;
						showMessage();
						setPendingScreen(150);
					}
				} else if (dialogId == 28) {
					if (dialogCursor == 0) {
						gameMode = 0;
						seasonMode = 0;
						prepareGame();
						showMessage();
					} else {
						closeDialog = false;
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						openDialog(128, 2, true);
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						dialogCursor = 1;
						dialogId = 1;
					}
				} else if (dialogId == 4) {
					// Option 3 maps to category 4; connectAndSubmit later requests the server
					// fields for that category.
					if (dialogCursor == 3) {
						rankingCategory = 4;
					} else {
						rankingCategory = dialogCursor;
					}
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					openDialog(128, -2, false);
					closeDialog = false;
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					dialogId = 5;
					dialogCursor = 1;
				} else if (dialogId == 5) {
					// Confirming shows text 177 and moves to screen 5, whose update runs the
					// connection.
					if (dialogCursor == 0) {
						closeDialog = false;
						messagePending = true;
						dialogText = textTable.getString(177);
						setPendingScreen(5);
					} else {
						setPendingScreen(4);
					}
				} else if (dialogId == 2) {
					// Option 0 hands the purchase page to the platform and then destroys the
					// application, whether or not the request threw.
					if (dialogCursor == 0) {
						try {
							setPendingScreen(4);
							midlet.platformRequest("http://app.example/moregames/purchase.php");
						} catch (Exception e) {
							setPendingScreen(4);
						}
						soundManager.stopPlayback();
						midlet.destroyApp(true);
					} else {
						setPendingScreen(4);
					}
				} else if (dialogId == 6) {
					// Option 0 clears the season record and saves it, then shows dialog 7, which
					// has no options because of its negative width.
					if (dialogCursor == 0) {
						playoffWins = 0;
						playoffLosses = 0;
						seasonWins = 0;
						seasonLosses = 0;
						seasonStage = 0;
						playerTeam = 0;
						seasonMode = 1;
						gameMode = 0;
						noSavedGame = true;

						saveGame(0x10111);

						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						openDialog(-112, -2, false);
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						dialogId = 7;
						closeDialog = false;
					} else {
						setPendingScreen(8);
					}

				} else if (dialogId == 7) {
					setPendingScreen(8);
				} else if (dialogId == 11) {
					setPendingScreen(4);
				}

				else if (dialogId == 8) {
					// Retrying the derby refills the lives, clears the player's score and count,
					// and requests match state 3.
					if (dialogCursor == 0) {
						livesLeft[1] = livesLeft[0] = (byte) (longDerby ? 30 : 15);
						derbyScores[0] = 0;
						derbyCounts[0] = 0;
						panelState = 4;
						setPendingMatchState(3);

					} else {
						pitchQuality = 0;
						pitchType = 0;
						closeDialog = false;
						showMessage();
						setPendingScreen(4);
					}
				}

				else if (dialogId == 12) {
					progressTicks = 0;
					activityType = dialogCursor;
					setPendingMenuIndex(8);
				} else if (dialogId == 13) {
					progressTicks = 0;

					// Options 1 and 2 need a score of 100 and 300; below that dialog 21 opens
					// instead. Option 0 picks activity 3 with about a quarter chance (below 25 out
					// of 0 to 100) and 4 otherwise; option 2 picks 6, 7 or 8.
					if (dialogCursor == 1 && score < 100 || dialogCursor == 2 && score < 300) {
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						openDialog(-128, -3, false);
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						dialogId = 21;
						closeDialog = false;
					} else {
						if (dialogCursor == 0) {
							activityType = 3 + (randomRange(0, 100) < 25 ? 0 : 1);
						} else if (dialogCursor == 1) {
							activityType = 5;
						} else if (dialogCursor == 2) {
							activityType = 6 + randomRange(0, 2);
						}
						setPendingMenuIndex(9);
					}

				} else if (dialogId == 15) {
					// The reward is taken once. minChoice is 0 with at least 10 round home runs or
					// an average of 70 or more, 2 with fewer than 7 and below 55, and 1 otherwise;
					// 8 home runs at 60 gives 1.
					if (!rewardClaimed) {
						int minChoice;
						int average = roundAtBats == 0 ? 0 : roundHits * 100 / roundAtBats;

						if (roundHomeRuns < 10 && average < 70) {
							if (roundHomeRuns < 7 && average < 55) {
								minChoice = 2;
							} else {
								minChoice = 1;
							}
						} else {
							minChoice = 0;
						}
						// Score 450 gives row 102 + 4 * 3 = 114, and rows stop at nine hundreds;
						// choosing an option below minChoice pays 80 percent of the row's third
						// entry with rewardType 2.
						recordIndex = 102 + Math.min(score / 100, 9) * 3;
						if (dialogCursor < minChoice) {
							lastReward = valueTable[recordIndex + 2] * 80 / 100;
							rewardType = 2;
						} else {
							lastReward = valueTable[recordIndex + dialogCursor];
							rewardType = 1;
						}
						// Taking the reward ends the round: money grows, the round counter
						// advances, and the progress record is saved.
						money += lastReward;
						round++;
						roundProgress = 0;
						saveGame(0x1000);
						markAllDirty();
						rewardClaimed = true;
					}
				} else if (dialogId == 16) {
					// Option 1 and option 0 set different starting stats for the created player,
					// which is then flagged, given images and saved.
					secondBuild = dialogCursor == 1;
					if (secondBuild) {
						playerStat2 = 100;
						playerStat3 = 50;
						playerStat1 = 300;
					} else {
						playerStat2 = 200;
						playerStat3 = 200;
						playerStat1 = 100;
					}
					hasCustomPlayer = true;

					leagueScreen.loadPlayerImages();
					saveGame(4096);
					nameEditor = null;
					setPendingMenuIndex(0);
					menuCursor = 0;
				} else if (dialogId == 17) {
					if (dialogCursor == 0) {
						closeDialog = false;
						showMessage();
						soundManager.setCurrentTrack(-1);
						setPendingMenuIndex(14);
					}
				} else if (dialogId == 14) {
					if (dialogCursor == 0) {
						// Price index is 237 + 3 * category + item; too little money opens dialog
						// 20, otherwise the item is bought only while nothing has been bought yet.
						if (money < valueTable[237 + 3 * itemCategory + itemIndex]) {
							markDirty(midX - 6, midY + 13, 128, 111);
							openDialog(-128, -4, false);

							dialogId = 20;
							closeDialog = false;
						} else {
							if (purchasedItemSlot == -1) {
								money -= valueTable[237 + 3 * itemCategory + itemIndex];
								bonusSlots[itemCategory] = itemIndex;
								purchasedItemSlot = itemCategory;
								saveGame(0x1000);
								markDirty(midX + 38, midY + 18, 73, 108);
							}
						}
					}
				} else if (dialogId == 18) {
					if (dialogCursor == 0) {
						resetState();
						markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
						openDialog(-112, -2, false);
						dialogId = 19;
						closeDialog = false;
					}
				} else if (dialogId == 22) {
					if (dialogCursor == 0) {
						closeDialog = false;
						messagePending = true;
						dialogText = textTable.getString(177);
					}
				} else if (dialogId == 23) {
					// The answer sets 3 or 0 before adjustVolume, which stores any nonzero level
					// as 1, so the saved level is 1 or 0.
					if (dialogCursor == 0) {
						volumeLevel = 3;
					} else {
						volumeLevel = 0;
					}
					adjustVolume(volumeLevel);
					saveGame(0);
					adjustVolume(volumeLevel);
					setPendingScreen(3);
					showMessage();
					dialogClosing = true;
					closeDialog = true;
				} else if (dialogId == 24) {
					if (dialogCursor == 0) {
						soundManager.stopPlayback();
						setPendingScreen(250);
					} else {
						setPendingScreen(4);
						dialogClosing = true;
						closeDialog = true;
					}
				} else if (dialogId == 25) {
					// Option 0 saves the system record and leaves for the outro; option 1 returns
					// to play with a one-frame input lock.
					if (dialogCursor == 0) {
						saveGame(0);
						soundManager.stopPlayback();
						setPendingScreen(250);
					} else {
						dialogOpen = false;
						dialogClosing = true;
						inputLock = 1;
						closeDialog = true;
						markDirty(viewLeft, viewTop + viewHeight - 84, 81, 82);
					}
				} else if (dialogId == 26) {
					// Option 0 abandons the match to the main menu after saving the system record;
					// option 1 returns to play with a one-frame input lock.
					if (dialogCursor == 0) {
						dialogClosing = true;
						closeDialog = true;
						pitchType = 0;
						pitchQuality = 0;
						saveGame(0);
						busyState = 0;
						showMessage();
						markDirty(0, 0, screenWidth, screenHeight);
						setPendingScreen(4);
					} else {
						dialogOpen = false;
						dialogClosing = true;
						inputLock = 1;
						closeDialog = true;
						markDirty(viewLeft, viewTop + viewHeight - 84, 81, 82);
					}
				} else if (dialogId == 27) {
					dialogOpen = false;
					dialogClosing = true;
				} else if (dialogId == 28) {
					closeDialog = false;
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					openDialog(128, 2, true);
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
					dialogCursor = 1;
					dialogId = 1;
				}
				dialogClosing = closeDialog;
			}
			// Vertical lists dirty 16 pixels per option plus 2 between options (52 for three);
			// horizontal dialogs dirty only their 16-pixel option row.
			if (cursorMoved && dialogOptionCount != -1) {
				if (dialogId == 8) {
					markDirty(dialogX, dialogY, dialogWidth, dialogBoxHeight);
				} else {
					if (verticalDialog) {
						markDirty(dialogX + 5, dialogY + 5, dialogWidth - 10, 16 * dialogOptionCount
								+ (dialogOptionCount - 1) * 2);
					} else {
						markDirty(dialogX + 5, dialogY + dialogBoxHeight - 34, dialogWidth - 10, 16);
					}
				}
			}
			return true;
		}
		return false;
	}

	public void paintDialog(Graphics graphics) {
		if (dialogOpen) {
			if (dialogId == 27) {
				drawDialogFrame(graphics, dialogX, dialogY, dialogWidth,
						dialogBoxHeight, -1, 1, verticalDialog);
			} else if (dialogId == 8) {
				drawDialogFrame(graphics, dialogX, dialogY, dialogWidth,
						dialogBoxHeight, dialogOptionCount, -1, verticalDialog);
			} else {
				drawDialogFrame(graphics, dialogX, dialogY, dialogWidth,
						dialogBoxHeight, dialogOptionCount, 3, verticalDialog);
			}
			// Horizontal buttons are (w - 10 - 2(n - 1)) / n wide and 2 apart, so a 128-wide
			// dialog with two options has 58-pixel buttons at x + 5 and x + 65; vertical rows are
			// 18 apart.
			if (dialogId != 27 && dialogOptionCount != -1 && dialogId != 8) {
				if (verticalDialog) {
					GraphicsUtil.fillRoundedRect(graphics, dialogX + 5, dialogY + 5 + 18 * dialogCursor, dialogWidth - 10,
							16, 14417919);
				} else {
					GraphicsUtil.fillRoundedRect(graphics,
							dialogX + 5 + ((dialogWidth - 10 - 2 * (dialogOptionCount - 1)) / dialogOptionCount + 2) * dialogCursor,
							dialogY + dialogBoxHeight - 34, (dialogWidth - 10 - 2 * (dialogOptionCount - 1)) / dialogOptionCount,
							16, 14417919);
				}
			}
			// Option label i is text optionText + i, and body line i is text bodyText + i.
			int optionText = 18;
			int bodyText = 0;
			switch (dialogId) {
			case 0:
				optionText = 8;
				break;
			case 1:
				optionText = 240;
				break;
			case 2:
				bodyText = 1;
				break;
			case 4:
				optionText = 8;
				break;
			case 5:
			case 22:
				bodyText = 12;
				break;
			case 6:
				bodyText = 20;
				break;
			case 7:
				bodyText = 22;
				break;
			case 8:
			case 11:
				bodyText = 0;
				break;
			case 12:
				optionText = 105;
				break;
			case 13:
				optionText = 108;
				break;
			case 14:
				bodyText = 136;
				break;
			case 16:
				optionText = 119;
				bodyText = 117;
				break;
			case 17:
				bodyText = 115;
				break;
			case 18:
				bodyText = 111;
				break;
			case 19:
				bodyText = 113;
				break;
			case 20:
				bodyText = 224;
				break;
			case 21:
				bodyText = 148;
				break;
			case 23:
				bodyText = 3;
				break;
			case 24:
			case 25:
				bodyText = 5;
				break;
			case 26:
				bodyText = 14;
				break;
			case 27:
				bodyText = 239;
				break;
			case 28:
				bodyText = 242;
				break;
			default:
				break;
			}
			if (dialogId == 28 || dialogId == 2) {
				if (dialogOptionCount != -1) {
					for (int i = 0; i < 2; i++) {
						// The two labels sit in the halves of the inner width: at x + 35 and x +
						// 95 in a 128-wide dialog.
						drawLabelText(graphics, dialogX + 6 + ((dialogWidth - 12 >> 1) + 2) * i + (dialogWidth - 12 >> 2),
								dialogY + dialogBoxHeight - 31, new StringBuffer().append(
										i + 1).append(".").append(
										textTable.getString(optionText + i)).toString());
					}
				}
				drawTextBox(graphics, dialogX + (dialogWidth >> 1), dialogY + 8,
						textTable.getString(bodyText), 114, 11, 0);
			} else if (dialogId == 27) {
				drawLabelText(graphics, dialogX + (dialogWidth >> 1), dialogY + 19,
						textTable.getString(bodyText));
			} else {
				// Dialog 8 is laid out by hand: the derby record, the current score and two capped
				// buttons whose colors follow dialogCursor.
				if (dialogId == 8) {
					GraphicsUtil.fillRect(graphics, dialogX + 7, dialogY + 6, 106, 14, 56319);
					GraphicsUtil.fillRect(graphics, dialogX + 7, dialogY + 23, 106, 14, 18859);
					GraphicsUtil.drawHorizontalCap(graphics, dialogX + 5, dialogY + 40,
							55, 16, true, dialogCursor == 0 ? 14417919 : 56319);
					GraphicsUtil.drawHorizontalCap(graphics, dialogX + 60, dialogY + 40, 55, 16,
							false, dialogCursor == 0 ? 56319 : 14417919);

					drawTextLeft(graphics, dialogX + 12, dialogY + 9, textTable.getString(182));
					drawTextLeft(graphics, dialogX + 75, dialogY + 9, new StringBuffer().append("").append(derbyRecord).toString());
					drawTextAt(graphics, dialogX + 15, dialogY + 27, textTable.getString(183),
							14417919);
					drawTextAt(graphics, dialogX + 75, dialogY + 27, new StringBuffer().append(
							"").append(derbyScores[0]).toString(),
							14417919);

					drawTextLeft(graphics, dialogX + 11, dialogY + 45, textTable.getString(184));
					drawTextLeft(graphics, dialogX + 65, dialogY + 45, textTable.getString(185));
				} else if (dialogId == 15) {
					// Same reward row as handleDialogKey, so the listed amounts come from the row
					// that confirming pays from.
					recordIndex = 102 + Math.min(score / 100, 9) * 3;
					for (int i = 0; i < dialogOptionCount; i++) {
						drawTextLeft(graphics, dialogX + 8, dialogY + 8 + 18 * i, new StringBuffer().append(
								i + 1).append(": $ ").append(valueTable[recordIndex + i]).append(" M").toString());
					}
				} else {
					if (verticalDialog) {
						for (int i = 0; i < dialogOptionCount; i++) {
							drawTextLeft(graphics, dialogX + 8, dialogY + 9 + 18
									* i, new StringBuffer().append(i + 1).append(".").append(
									textTable.getString(optionText + i)).toString());
						}
					} else {
						if (dialogOptionCount != -1) {
							for (int i = 0; i < 2; i++) {
								drawLabelText(graphics, dialogX + 6 + ((dialogWidth - 12 >> 1) + 2) * i + (dialogWidth - 12 >> 2),
										dialogY + dialogBoxHeight - 31, new StringBuffer().append(
												i + 1).append(".").append(
												textTable.getString(optionText + i)).toString());
							}
						}
						for (int line = 0; line < dialogLineCount; line++) {
							if (dialogId == 14 && line == 0) {
								drawLabelText(graphics, dialogX + (dialogWidth >> 1),
										dialogY + 12 + 18 * line, textTable.getString(127
										+ 3 * itemCategory + itemIndex));
							} else {
								drawLabelText(graphics, dialogX + (dialogWidth >> 1),
										dialogY + 12 + 18 * line, textTable.getString(bodyText
										+ line));
							}
						}
					}
				}
			}
		}
	}

	public void openDialog(int width, int options, boolean vertical) {
		// A negative width makes a dialog without options and a box 18 pixels shorter; vertical
		// dialogs take the option count, horizontal ones take the line count negated.
		// openDialog(128, -2, false) gives two lines, height 82 and two options; openDialog(-112,
		// -2, false) gives height 64 and none; openDialog(128, 2, true) gives height 57. The box
		// is centered on screen and the cursor starts at 0.
		dialogWidth = Math.abs(width);
		dialogX = (screenWidth - dialogWidth) / 2;
		if (vertical) {
			dialogBoxHeight = 21 + 18 * options;
			dialogOptionCount = options;
		} else {
			dialogLineCount = -1 * options;
			if (width < 0) {
				dialogBoxHeight = 28 + dialogLineCount * 18;
			} else {
				dialogBoxHeight = 46 + dialogLineCount * 18;
			}

			if (width < 0) {
				dialogOptionCount = -1;
			} else {
				dialogOptionCount = 2;
			}
		}
		dialogY = (screenHeight - dialogBoxHeight) / 2;
		dialogCursor = 0;

		verticalDialog = vertical;
		dialogOpen = true;
		dialogClosing = false;
	}

	public int[] projectPoints(int[] points, int originX, int originY, int originZ,
			int focalX, int focalY, int viewW, int viewH,
			int centerX, int centerY) {
		// Moves the point to the given origin, then divides by -z for perspective: x is centered
		// on centerX, and both y values are flipped against viewHeight; the array is updated in
		// place, and a z equal to originZ divides by zero.
		points[0] -= originX;
		points[1] -= originY;
		points[3] -= originY;
		points[2] -= originZ;
		points[0] = (centerX * 100 + viewW / 2 * points[0] * focalX / -points[2]) / 100;
		points[1] = viewHeight - (centerY * 100 + viewH / 2 * points[1] * focalY / -points[2]) / 100;
		points[3] = viewHeight - (centerY * 100 + viewH / 2 * points[3] * focalY / -points[2]) / 100;
		return points;
	}

	public void loadBatterAndPitcher() {
		// Reloads the current batter and pitcher without moving the batting order.
		recordIndex = computeNameIndex(battingSide, batterSlot[battingSide]);
		loadPlayerRecord(recordIndex, false);
		recordIndex = computeRecordIndex(1 - battingSide, pitcherSlot[1 - battingSide]);
		loadPlayerRecord(recordIndex, true);
		updateFlags();

		collectGarbage();

	}

	public void drawDialogFrame(Graphics graphics, int x1, int y1, int boxWidth,
			int boxHeight, int totalItemCount, int activeItemCount,
			boolean isVerticallyStacked) {
		// With activeItemCount -1 only two nested boxes are drawn; any other value adds the option
		// panel, the striped footer and a centered footer label, text 210 for the listed dialogs
		// and 213 for the rest. The inner panels use the open dialog's fields, so callers pass
		// that dialog's box.
		GraphicsUtil.drawBeveledBox(graphics, x1, y1, boxWidth, boxHeight, 9301);

		if (activeItemCount != -1) {
			GraphicsUtil.drawBeveledBox(graphics, x1 + 2, y1 + 2, boxWidth - 4,
					boxHeight - 13, 37631);
			GraphicsUtil.fillRect(graphics, x1 + 2, y1 + boxHeight - 15, boxWidth - 4, 4,
					9301);

			if (totalItemCount != -1) {
				for (int i = 0; i < totalItemCount; i++) {
					if (isVerticallyStacked) {
						GraphicsUtil.fillRoundedRect(graphics, x1 + 5,
								y1 + 5 + 18 * i, dialogWidth - 10, 16,
								56319);
					} else {
						GraphicsUtil.fillRoundedRect(graphics, x1 + 5, y1 + 5, dialogWidth - 10,
								dialogBoxHeight - 42,
								56319);
						GraphicsUtil.fillRoundedRect(graphics,
								x1 + 5 + ((dialogWidth - 10 - 2 * (dialogOptionCount - 1)) / dialogOptionCount + 2)
										* i, dialogY + dialogBoxHeight - 34,
								(dialogWidth - 10 - 2 * (dialogOptionCount - 1)) / dialogOptionCount, 16,
								56319);
					}
				}
			} else {
				GraphicsUtil.fillRoundedRect(graphics, x1 + 5, y1 + 5, dialogWidth - 10,
						dialogBoxHeight - 23, 56319);
			}

			for (int i = 0; i < 6; i++) {
				GraphicsUtil.drawHorizontalLine(graphics,
						i > 3 ? x1 + 3 + (i - 4) * 3 : x1 + 2, y1
								+ boxHeight - 13 + i * 2,
						i > 3 ? boxWidth - 6 - (i - 4) * 6 : boxWidth - 4,
						171);
			}

			GraphicsUtil.fillRect(graphics, x1 + (boxWidth >> 1) - 19, y1 + boxHeight - 13,
					39, 12, 9301);
			GraphicsUtil.drawRect(graphics, x1 + (boxWidth >> 1) - 19, y1 + boxHeight - 13,
					39, 12, 16777215);

			switch (dialogId) {
			case 2:
			case 5:
			case 6:
			case 14:
			case 18:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 28:
				drawTextCenteredColor(graphics, x1 + (boxWidth >> 1), y1
						+ boxHeight - 11, textTable.getString(210),
						16777215);
				return;
			default:
				drawTextCenteredColor(graphics, x1 + (boxWidth >> 1), y1
						+ boxHeight - 11, textTable.getString(213),
						16777215);
				return;
			}
		}

		GraphicsUtil.drawBeveledBox(graphics, x1 + 2, y1 + 2, boxWidth - 4, boxHeight - 4,
				37631);
	}

	public void drawLabelSprite(Graphics graphics, int x, int y, int frame,
			boolean primary) {
		// The second label set starts 11 frames after the first.
		int actualFrame = frame;
		if (!primary) {
			actualFrame += 11;
		}
		labelSprite.drawFrame(graphics, x, y, actualFrame);
	}

	public void drawIconBox(Graphics graphics, int x, int y, int frame, int color) {
		// A 34x27 framed box with the icon inset by 2 pixels.
		GraphicsUtil.drawRoundedBorder(graphics, x, y, 34, 27, color);
		GraphicsUtil.fillRoundedRect(graphics, x + 1, y + 1, 34 - 2, 27 - 2,
				16777215);
		iconSprite.drawFrame(graphics, x + 2, y + 2, frame);
	}

	public void drawSmallIcon(Graphics graphics, int x, int y, int frame) {
		GraphicsUtil.fillRoundedRect(graphics, x, y, 16, 13, 16777131);
		smallIconSprite.drawFrame(graphics, x + 1, y + 1, frame);
	}

	public void renderScoreboard(int headerWidth, int markFlags) {
		// Paints the shared panel background into the back buffer, not onto the screen, and
		// callers then copy the buffer; bit 4 of markFlags adds one pair of footer icons and,
		// without it, bit 8 adds another.
		GraphicsUtil.fillRect(backGraphics, 0, 0, screenWidth, screenHeight, 0);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 3, 170, 40, 37631);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 30, 170, 3, 171);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 36, 170, 2, 171);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 43, 170, 121, 171);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 164, 170, 23, 37631);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 169, 170, 2, 171);
		GraphicsUtil.fillRect(backGraphics, cellX + 3, cellY + 174, 170, 3, 171);
		GraphicsUtil.drawSideEdge(backGraphics, cellX + 3, cellY + 6, headerWidth, 20, false, 0);

		for (int i = 2; i < 7; i++) {
			GraphicsUtil.drawHorizontalLine(backGraphics, cellX + 3,
					cellY + panelHeight - 16 + i * 2, panelWidth - 6, 171);
		}

		if ((markFlags & 4) != 0) {
			menuIconSprite.drawFrame(backGraphics,
					cellX + (panelWidth >> 1) - 14, cellY + panelHeight - 11,
					2);
			menuIconSprite.drawFrame(backGraphics,
					cellX + (panelWidth >> 1) + 5, cellY + panelHeight - 11,
					3);
		} else if ((markFlags & 8) != 0) {
			menuIconSprite.drawFrame(backGraphics,
					cellX + (panelWidth >> 1) - 12, cellY + panelHeight - 12,
					4);
			menuIconSprite.drawFrame(backGraphics,
					cellX + (panelWidth >> 1) + 5, cellY + panelHeight - 12,
					5);
		}

		// Four 139-pixel circles, each further right, are clipped to the panel's right strip to
		// form nested arcs; the clip is reset to the full screen afterwards.
		backGraphics.clipRect(cellX + 110, cellY + 35, 63, 139);
		GraphicsUtil.fillCenteredArc(backGraphics, cellX + 179, cellY + 103,
				139, 139, 0, 360, 56319);
		GraphicsUtil.fillCenteredArc(backGraphics, cellX + 189, cellY + 103,
				139, 139, 0, 360, 9633791);
		GraphicsUtil.fillCenteredArc(backGraphics, cellX + 203, cellY + 103,
				139, 139, 0, 360, 14417919);
		GraphicsUtil.fillCenteredArc(backGraphics, cellX + 218, cellY + 103,
				139, 139, 0, 360, 16777215);
		backGraphics.setClip(0, 0, screenWidth, screenHeight);
	}

	public void drawSideMarks(Graphics graphics, boolean left, boolean right) {
		// Draws onto the back buffer, whatever graphics is passed.
		if (left) {
			menuIconSprite.drawFrame(backGraphics,
					(screenWidth >> 1) - 12, screenHeight - 9, 4);
		}
		if (right) {
			menuIconSprite.drawFrame(backGraphics,
					(screenWidth >> 1) + 5, screenHeight - 9, 5);
		}
	}

	public void resetState() {
		// Clears the created player and the round economy back to starting values and saves only
		// the progress record (0x1000).
		customBatsLeft = false;
		seasonActive = false;
		hasCustomPlayer = false;
		round = 1;
		roundProgress = 0;
		hits = 0;
		atBats = 0;
		homeRuns = 0;
		score = 0;
		roundHits = 0;
		roundAtBats = 0;
		roundHomeRuns = 0;
		lastReward = 5;
		money = 5;
		baseStat = 100;
		customRecordIndex = -1;
		playerSlot = -1;
		customPlayerTeam = -1;
		playerStat3 = 0;
		playerStat2 = 0;
		playerStat1 = 0;

		for (int i = 0; i < 3; i++) {
			bonusSlots[i] = -1;
		}

		customPlayerName = "";
		saveGame(0x1000);

	}

	public boolean stepPitch() {
		// A third out closes the half inning first, and a pending batter change is made before the
		// pitch.
		if (outs == 3) {
			advanceInning();
		}
		if (needNextBatter) {
			advanceBatter();
		}

		// When side 0's batter is the player's slot nothing is simulated and true is returned,
		// leaving the pitch to the caller.
		if (battingSide == 0 && batterSlot[battingSide] == playerSlot) {
			return true;
		}

		int hitChance;
		int contactChance;
		// Base chances are 60 and 42 while side 1 bats and 65 and 47 while side 0 bats.
		if (playerHalf != halfInning) {
			hitChance = 60;
			contactChance = 42;
		} else {
			hitChance = 65;
			contactChance = 47;
		}

		// A pitcher rating of 250 adds 10 to hitChance and a batter average of 340 adds 10 to
		// contactChance; division truncates toward zero, so 145 changes nothing.
		hitChance += (pitcherRating - 150) / 10;
		contactChance += (batterAverage - 300) / 4;

		// A roll above hitChance counts as a strike, and countStrike's true on the third makes an
		// out.
		if (randomRange(0, 100) > hitChance) {

			if (countStrike()) {

				strikes = 0;
				outs++;
				needNextBatter = true;
			}
		} else if (randomRange(0, 100) <= contactChance) {
			strikes = 0;
			// Bases gained: about 5 percent each for 4 and 3, 20 percent for 2 and the rest 1,
			// since the roll spans 0 to 100.
			int roll = randomRange(0, 100);
			int adv;
			if (roll < 5) {
				adv = 4;
			} else if (roll < 10) {
				adv = 3;
			} else if (roll < 30) {
				adv = 2;
			} else {
				adv = 1;
			}
			// Occupied rows are copied up one, top row first, so the rows keep the runners in
			// order and row 0 can take the batter.
			for (int base = 2; base >= 0; base--) {
				if (runners[base][5] != 0) {
					runners[base][8] = runners[base][8] & ~1;
					runners[base][3] = 0;
					for (int field = 0; field < runners[0].length; field++) {
						runners[base + 1][field] = runners[base][field];
					}
				}
			}
			runners[0][3] = 0;
			runners[0][2] = 0;
			runners[0][8] = runners[0][8] | (battingSide == 0 && batterSlot[battingSide] == playerSlot ? 16 : 0);
			runners[0][5] = 20 + ((packedTeamInfo >> 18 & 3) - 2);
			runners[0][0] = tuningTable[123] * 100;
			runners[0][1] = tuningTable[124] * 100;
			runners[0][7] = -1;
			runners[0][8] = runners[0][8] | 1;
			runners[0][8] = runners[0][8] & ~2;
			runners[0][8] = batterSpecial ? runners[0][8] | 8 : runners[0][8] & ~8;
			// Every runner, batter included, moves adv bases; reaching base 4 clears the row and
			// scores a run in the current inning's column, column 8 in extra innings.
			for (int base = 0; base < 4; base++) {
				if (runners[base][5] != 0) {
					runners[base][2] += adv;
					runners[base][0] = tuningTable[123 + runners[base][2] * 2 + 0] * 100;
					runners[base][1] = tuningTable[123 + runners[base][2] * 2 + 1] * 100;
					if (runners[base][2] >= 4) {
						for (int field = 0; field < 9; field++) {
							runners[base][field] = 0;
						}
						inningRuns[battingSide][inning < 10 ? (inning - 1) % 9 : 8]++;
						teamRuns[battingSide]++;
					}
				}
			}

			needNextBatter = true;
		} else {
			outs++;
			strikes = 0;
			needNextBatter = true;
		}
		// Checks the game-ending conditions during the half, including leads taken in the second
		// half from inning 7 (by 10) or 9; any of them requests match state 19.
		if (inning >= 7
				&& halfInning == 0
				&& outs == 3
				&& teamRuns[1 - battingSide] - teamRuns[battingSide] >= 10
				|| inning >= 7 && halfInning == 1
				&& teamRuns[battingSide] - teamRuns[1 - battingSide] >= 10 || inning >= 7
				&& halfInning == 1 && outs == 3
				&& teamRuns[1 - battingSide] - teamRuns[battingSide] >= 10 || inning >= 9
				&& halfInning == 0 && outs == 3
				&& teamRuns[battingSide] < teamRuns[1 - battingSide] || inning >= 9
				&& halfInning == 1 && teamRuns[battingSide] > teamRuns[1 - battingSide] || inning >= 9
				&& halfInning == 1 && outs == 3
				&& teamRuns[battingSide] < teamRuns[1 - battingSide]) {
			setPendingMatchState(19);
		}
		return false;
	}

	public void drawPlayerBadge(Graphics graphics, int x, int y, int frame) {
		int width;
		// Frames 13 and 14 get a 20-pixel body with two glyphs, other frames a 6-pixel body with
		// one.
		if (frame == 13 || frame == 14) {
			width = 20;
		} else {
			width = 6;
		}

		GraphicsUtil.drawHorizontalLine(graphics, x + 3, y, width, 4802901);
		GraphicsUtil.drawHorizontalLine(graphics, x + 3, y + 9, width, 4802901);
		GraphicsUtil.fillRect(graphics, x + 3, y + 1, width, 7, 16777215);
		GraphicsUtil.drawHorizontalLine(graphics, x + 3, y + 8, width, 7180971);
		buttonSprite.drawFrame(graphics, x, y + 1, 2);
		buttonSprite.drawFrameMirrored(graphics, x + width + 3, y + 1, 2);

		if (frame == 13 || frame == 14) {
			buttonSprite.drawFrame(graphics, x + 4, y + 1, 13);
			buttonSprite.drawFrame(graphics, x + 19, y + 2, frame - 13 + 4);
		} else {
			buttonSprite.drawFrame(graphics, x + 4, y + 2, frame);
		}

	}

	public void paintHelpPage(Graphics graphics) {
		// The background is rendered into the back buffer only when panelState is not 2, then
		// reused on later frames.
		if (panelState != 2) {
			renderScoreboard(60, 8);
			buttonSprite.drawFrame(backGraphics, panelLeft + 8,
					panelTop + 6, 0);
			panelState = 2;
		}
		GraphicsUtil.drawImageIfVisible(graphics, 0, 0, backBuffer);

		buttonSprite.drawFrame(graphics, cellX + (panelWidth >> 1) - 12, cellY
				+ panelHeight - 12, 1);
		buttonSprite.drawFrameMirrored(graphics,
				cellX + (panelWidth >> 1) + 5, cellY + panelHeight - 12, 1);
		// Screen 10 shows the page as digit images ("NN/23"); the other case uses the system font.
		if (screenId == 10) {
			drawNumber(graphics, cellX + panelWidth - 10, cellY + 5, 23, 2,
					0);
			GraphicsUtil.drawImageInClip(graphics, digitStrip, cellX
					+ panelWidth - 23, cellY + 5, 5, 9, 70, 0);
			drawNumber(graphics, cellX + panelWidth - 31, cellY + 5,
					pageIndex + 1, 2, 0);
		} else {
			graphics.setColor(0);
			graphics.drawString(new StringBuffer().append(pageIndex + 1).append("/")
					.append(23).toString(), cellX + panelWidth - 5, cellY + 5,
					Graphics.TOP | Graphics.RIGHT);
		}

		switch (pageIndex) {
		case 0:
		case 1:
		case 2:
			GraphicsUtil.drawBeveledBox(graphics, midX - 4, midY + 23, 40, 89,
					14417919);
			GraphicsUtil.drawBeveledBox(graphics, midX - 4, midY + 108, 40, 13,
					56319);
			GraphicsUtil.fillRect(graphics, midX - 4, midY + 108, 40, 4,
					56319);
			if (pageIndex == 1)
				GraphicsUtil.fillRect(graphics, midX + 38, midY + 33, 86, 8,
						9298);

			for (int row = 0; row < 7; row++) {
				GraphicsUtil.drawSideEdge(graphics, midX + 38, midY + 24 + 14 * row, 86, 12, false,
						pageIndex == 0 && (row == 2 || row == 4 || row == 6)
						|| pageIndex == 1 && (row == 2 || row == 4 || row == 6)
						|| pageIndex == 2 && (row == 3 || row == 6) ? 28075
						: 9301);
				int yOffset = 0;
				if (pageIndex == 1) {
					if (row == 0) {
						continue;
					}
					if (row == 1) {
						yOffset = -7;
					}
				}
				drawTextCenteredColor(graphics, midX + 81, midY
						+ 25 + 14 * row + yOffset,
						pageIndex == 2 ? textTable.getString(38 + row) : textTable
								.getString(24 + (pageIndex == 0 ? row : row + 7)),
						11993087);
			}

			if (pageIndex == 0) {
				GraphicsUtil.fillRect(graphics, midX - 4, midY + 52, 40, 12, 56319);
				GraphicsUtil.fillRect(graphics, midX - 4, midY + 80, 40, 12, 56319);
				GraphicsUtil.drawImageIfVisible(graphics, midX + 1, midY + 24, boxImage);
				drawPlayerBadge(graphics, midX - 3, midY + 53, 4);
				drawPlayerBadge(graphics, midX + 10, midY + 53, 5);
				drawPlayerBadge(graphics, midX + 23, midY + 53, 6);
				drawPlayerBadge(graphics, midX - 3, midY + 67, 13);
				drawPlayerBadge(graphics, midX + 24, midY + 67, 8);
				drawPlayerBadge(graphics, midX - 3, midY + 81, 13);
				drawPlayerBadge(graphics, midX + 24, midY + 81, 8);
				drawPlayerBadge(graphics, midX + 10, midY + 95, 3);
				drawPlayerBadge(graphics, midX + 10, midY + 109, 12);
			} else if (pageIndex == 1) {
				GraphicsUtil.fillRect(graphics, midX - 4, midY + 52, 40, 12, 56319);
				GraphicsUtil.fillRect(graphics, midX - 4, midY + 80, 40, 12, 56319);
				GraphicsUtil.drawImageIfVisible(graphics, midX + 1, midY + 24, boxImage);
				drawPlayerBadge(graphics, midX - 3, midY + 53, 5);
				drawPlayerBadge(graphics, midX + 10, midY + 53, 7);
				drawPlayerBadge(graphics, midX + 23, midY + 53, 10);
				drawPlayerBadge(graphics, midX - 3, midY + 67, 6);
				drawPlayerBadge(graphics, midX + 10, midY + 67, 4);
				drawPlayerBadge(graphics, midX + 23, midY + 67, 9);
				drawPlayerBadge(graphics, midX + 3, midY + 81, 14);
				drawPlayerBadge(graphics, midX + 10, midY + 95, 3);
				drawPlayerBadge(graphics, midX - 3, midY + 109, 13);
				drawPlayerBadge(graphics, midX + 24, midY + 109, 8);
			} else if (pageIndex == 2) {
				GraphicsUtil.fillRect(graphics, midX - 4, midY + 66, 40, 12, 56319);
				GraphicsUtil.drawImageIfVisible(graphics, midX + 1, midY + 30, boxImage);
				buttonSprite.drawFrame(graphics, midX + 13, midY + 41, 8);
				drawPlayerBadge(graphics, midX - 3, midY + 67, 9);
				drawPlayerBadge(graphics, midX + 10, midY + 67, 3);
				drawPlayerBadge(graphics, midX + 23, midY + 67, 11);
				drawPlayerBadge(graphics, midX + 3, midY + 81, 13);
				drawPlayerBadge(graphics, midX + 10, midY + 95, 8);
				drawPlayerBadge(graphics, midX + 10, midY + 109, 12);
			}
			break;

		default:
			// Pages 3-4 use heading 0, 5-6 heading 1, 7 heading 2, 8-12 heading 3, 13 heading 4,
			// and 14 onward heading 5.
			int index = pageIndex < 5 ? 0 : pageIndex < 7 ? 1 : pageIndex < 8 ? 2 : pageIndex < 13 ? 3
					: pageIndex < 14 ? 4 : 5;
			GraphicsUtil.drawFramedBox(graphics, midX - 4, midY + 24, 128, 12,
					28075);
			GraphicsUtil.drawFramedBox(graphics, midX - 4, midY + 38, 128, 83,
					9301);
			GraphicsUtil.drawImageIfVisible(graphics, midX + 2, midY + 24, infoImage);
			drawTextAt(graphics, midX + 19, midY + 26,
					textTable.getString(45 + index), 11993087);
			// Body text is 51 + page - 3, so page 3 shows text 51.
			drawTextBoxWrapped(graphics, midX - 2, midY + 40, 120, 10, 6,
					56319, 51 + pageIndex - 3, 0);
			break;
		}

		drawMenuButton(graphics);
	}

	public void drawTextBoxWrapped(Graphics graphics, int x1, int y1, int width,
			int height, int lineSpacing, int color, int textTableIndex,
			int extraParam) {
		// Splits the packed RGB value into its three components for the font, then lets the font
		// lay the text out in the box.
		GameCanvas.font.setColorRgb((color >> 16) & 0xFF, (color >> 8) & 0xFF,
				color & 0xFF);
		font.drawAligned(textTable.getString(textTableIndex), x1, y1, width,
				height, Graphics.TOP);
	}

	public void drawBadgeNumber(Graphics graphics, int x, int y, int value) {
		// Nothing is drawn until the strip is loaded. 7 is drawn at x; 47 draws 4 at x - 8 and 7
		// at x + 7; 100 or more shows only the last two digits.
		if (hudDigitStrip == null) {
			return;
		}

		if (value < 10) {
			GraphicsUtil.drawImageInClip(graphics, hudDigitStrip, x, y, 13, 16,
					(value % 10) * 13, 0);
		} else {
			GraphicsUtil.drawImageInClip(graphics, hudDigitStrip, x - 8, y, 13,
					16, (value / 10) % 10 * 13, 0);
			GraphicsUtil.drawImageInClip(graphics, hudDigitStrip,
					x + 7, y, 13, 16, (value % 10) * 13, 0);
		}
	}

	/**
	 * Draws digits right to left, walking left after each glyph. A digit
	 * count of -1 draws as many digits as the value needs.
	 */
	public void drawNumber(Graphics graphics, int startX, int startY,
			int value, int digitCount, int separatorWidth) {
		if (digitCount == -1) {
			int factor = 1;
			// factor == 1 forces one pass, so 0 draws a single zero; 305 draws 5, 0, 3 moving left
			// from startX.
			while (value / factor > 0 || factor == 1) {
				int digit = (value % (factor * 10)) / factor;
				GraphicsUtil.drawImageInClip(graphics, digitStrip, startX, startY, 7,
						9, digit * 7, 0);
				startX -= 7 + separatorWidth;
				factor *= 10;
			}

		} else {
			int factor = 1;
			// A fixed count pads with zeros and drops higher digits: 5 with two digits draws 05,
			// and 123 draws 23.
			for (int i = 0; i < digitCount; i++) {
				int digit = (value % (factor * 10)) / factor;
				GraphicsUtil.drawImageInClip(graphics, digitStrip, startX, startY, 7,
						9, digit * 7, 0);
				startX -= 7 + separatorWidth;
				factor *= 10;
			}

		}
	}

	public void drawSmallNumber(Graphics graphics, int startX, int startY,
			int value) {
		// Moves the start to the rightmost digit and passes a separator of -1, so glyphs step 6
		// pixels; 123 draws at startX + 12, + 6 and + 0, making startX the left edge.
		int digitCount = ("" + value).length();
		startX += (digitCount - 1) * 6;
		drawNumber(graphics, startX, startY, value, -1, -1);
	}

	/** Draws a number right to left with a separator dot every three digits. */
	public void drawScoreNumber(Graphics graphics, int startX, int startY,
			int number) {

		int divisor = 1;
		int digitIndex = 0;
		while (number / divisor > 0 || divisor == 1) {

			// A dot of two short lines goes before every third digit with 4 extra pixels: 1234567
			// reads 1.234.567.
			if (digitIndex != 0 && digitIndex % 3 == 0) {
				GraphicsUtil.drawVerticalLine(graphics, startX + 4, startY + 9, 1, 16758272);
				GraphicsUtil.drawVerticalLine(graphics, startX + 5, startY + 7, 2, 16758272);
				startX -= 4;
			}
			int digit = (number % (divisor * 10)) / divisor;
			GraphicsUtil.drawImageInClip(graphics, digitStrip, startX, startY, 7, 9, digit * 7, 0);
			startX -= 7;
			divisor *= 10;
			digitIndex++;
		}
	}

	public void drawSmallDigits(Graphics graphics, int startX, int startY,
			int number) {

		// 7 is drawn at startX; 47 draws 4 at startX - 3 and 7 at startX + 2.
		if (number >= 10) {
			GraphicsUtil.drawImageInClip(graphics, tinyDigitStrip, startX + 2,
					startY, 4, 7, (number % 10) * 4, 0);
			GraphicsUtil.drawImageInClip(graphics, tinyDigitStrip, startX - 3,
					startY, 4, 7, ((number / 10) % 10) * 4, 0);
		} else {
			GraphicsUtil.drawImageInClip(graphics, tinyDigitStrip, startX, startY,
					4, 7, (number % 10) * 4, 0);
		}
	}

	public void drawTinyNumber(Graphics graphics, int startX, int startY,
			int number, int digitCount) {
		// Fixed-count digits stepping 5 pixels left, padded with zeros.
		int divisor = 1;
		for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
			int digit = (number % (divisor * 10)) / divisor;
			GraphicsUtil.drawImageInClip(graphics, tinyDigitStrip, startX, startY,
					4, 7, digit * 4, 0);
			startX -= 5;
			divisor *= 10;
		}
	}

	public void drawCenteredIcon(Graphics graphics, int x, int y, int frame) {
		// Half the frame width is subtracted on both axes, using packedTeamInfo as scratch.
		packedTeamInfo = numberSprite.getFrameWidth(frame) >> 1;
		numberSprite.drawFrame(graphics, x - packedTeamInfo, y - packedTeamInfo, frame);
	}

	public void drawCursorMark(Graphics graphics, int startX, int startY,
			int index) {
		// Index 0 draws a small filled rectangle; any other index draws the cursor mark image.
		if (index == 0) {
			GraphicsUtil.fillRect(graphics, startX - 1, startY - 1, 3, 2, 7039826);
		} else {
			GraphicsUtil.drawImageIfVisible(graphics, startX - 2, startY - 1, cursorMarkImage);
		}
	}

	public int toScreenX(int worldX) {
		// World to screen: x is shifted by the viewport's left edge and both axes by the camera
		// offset; the draw helpers below apply the same mapping.
		return viewLeft + worldX - cameraOffsetX;
	}

	public int toScreenY(int worldY) {
		return worldY - cameraOffsetY;
	}

	public void drawImageAt(Graphics graphics, int worldX, int worldY, Image image) {
		GraphicsUtil.drawImageIfVisible(graphics, viewLeft + worldX - cameraOffsetX, worldY - cameraOffsetY, image);
	}

	public void drawSpriteAt(Graphics graphics, SpriteSheet sprite, int worldX,
			int worldY, int frame) {
		sprite.drawFrame(graphics, viewLeft + worldX - cameraOffsetX, worldY
				- cameraOffsetY, frame);
	}

	public void drawLineAt(Graphics graphics, int x1, int y1, int x2, int y2) {
		graphics.drawLine(viewLeft + x1 - cameraOffsetX, y1 - cameraOffsetY,
				viewLeft + x2 - cameraOffsetX, y2 - cameraOffsetY);
	}

	public void drawSkewedLinesAt(Graphics graphics, int x1, int y1, int height,
			int x2, int y2, int width, int startAngle, int color) {
		GraphicsUtil.drawSkewedLines(graphics, viewLeft + x1 - cameraOffsetX, y1
				- cameraOffsetY, height, viewLeft + x2 - cameraOffsetX, y2
				- cameraOffsetY, width, startAngle, color);
	}

	public void fillRectAt(Graphics graphics, int x, int y, int width,
			int height, int color) {
		GraphicsUtil.fillRect(graphics, viewLeft + x - cameraOffsetX, y
				- cameraOffsetY, width, height, color);
	}

	/**
	 * Moves the camera when the focus leaves the padded middle of the view.
	 * 
	 * @param scrollOffset world position of the focus
	 * @param scrollPosition current camera position
	 * @param viewWidth viewport width in pixels
	 * @param cameraWorldWidth world extent of the scrolling axis
	 * @param scrollPadding distance from the view edge that triggers a scroll
	 * @return the new camera position
	 */
	public synchronized int clampCamera(int scrollOffset, int scrollPosition,
			int viewWidth, int cameraWorldWidth, int scrollPadding) {
		int minScroll;
		int newScrollPosition = scrollPosition;
		// Within the padding of the left edge the camera moves so the focus is 80 pixels from the
		// left, not below 0; past the right padding, so it is 80 from the right, not past the
		// world end. Camera 100, view 176, padding 30: focus 120 gives 40; focus 300 gives 204,
		// clamped to 94 in a 270-wide world.
		if (scrollOffset - scrollPosition < scrollPadding) {

			newScrollPosition = scrollOffset - 80;

			minScroll = 0;
			if (cameraWorldWidth == 270) {
				minScroll = 0;
			}

			if (newScrollPosition < minScroll) {
				newScrollPosition = minScroll;
			}
		} else if (scrollOffset - scrollPosition > viewWidth - scrollPadding) {

			newScrollPosition = scrollOffset + 80 - viewWidth;
			if (newScrollPosition + viewWidth > cameraWorldWidth) {
				newScrollPosition = cameraWorldWidth - viewWidth;
			}
		}
		return newScrollPosition;
	}

	public boolean isTileBlocked(int tileIndex, int bitIndex, int offset) {
		// Row offsets 0 to 90 select 16 masks each; rows outside that range count as open.
		return offset >= 0
				&& offset <= 90
				&& ((tileMasks[offset * 16 + tileIndex] >> bitIndex) & 1) == 1;
	}

	public int extractNibble(int packedValue, int nibbleIndex) {
		// Nibble 2 of 0x1234 is 2.
		return packedValue >> 4 * nibbleIndex & 15;
	}

	public boolean isNearLine(int value, int position) {
		// The line value is (slope * (position - 262) + 16500) / 100; with slope 0 it is 165, so
		// values 161 to 169 count as near.
		int lineValue = (lineSlope * (position - 262) + 16500) / 100;
		return value <= lineValue + 4 && value >= lineValue - 4;
	}

	public void setRowValues(int row, int player1, int score1, int score2) {
		// -1 leaves a field unchanged.
		if (player1 != -1) {
			rowData[row][7] = player1;
		}
		if (score1 != -1) {
			rowData[row][2] = score1;
		}
		if (score2 != -1) {
			rowData[row][3] = score2;
		}
	}

	public boolean isRowStart(int row) {
		// Row 0 starts when its base is 0; any other row when its base equals the previous row's
		// field 3 or the previous row's base.
		return row == 0 && runners[row][2] == 0
				|| row != 0
				&& (runners[row][2] == runners[row - 1][3] || runners[row][2] == runners[row - 1][2]);
	}

	public boolean isRowEnd(int rowIndex) {
		// Row 3 never ends a run of rows; otherwise the next row must be one base ahead with field
		// 3 not positive, or on the same base with field 3 positive.
		return rowIndex != 3
				&& (runners[rowIndex + 1][2] == runners[rowIndex][2] + 1
						&& runners[rowIndex + 1][3] <= 0 || runners[rowIndex + 1][2] == runners[rowIndex][2]
						&& runners[rowIndex + 1][3] > 0);
	}

	public boolean canAdvanceRow(int row) {
		// Needs runnersAdvance and either a base no higher than the row number or, for rows past
		// 0, a base equal to the previous row's field 3.
		return (row >= runners[row][2] || row != 0 && runners[row][2] == runners[row - 1][3]) && runnersAdvance;
	}

	public boolean isRowDone(int rowIndex) {
		// A row is done when its field 3 equals its row number plus one.
		return rowIndex + 1 == runners[rowIndex][3];
	}

	public boolean resolveWinner() {
		boolean playerWon;

		// Side 0 wins only with more runs; a tie goes to the losing branch.
		if (teamRuns[0] > teamRuns[1]) {
			playerWon = true;
			if (gameMode == 0) {
				if (seasonMode == 1) {
					// matchday comes from side 0's games before this result: 7 games with 8 teams
					// give 7 % 7 + 1 = 1.
					matchday = (standings[sideTeams[0]][0] + standings[sideTeams[0]][1]) % (teamCount - 1) + 1;
					if (seasonStage == 1) {
						standings[sideTeams[0]][0]++;
						standings[sideTeams[1]][1]++;
					} else {
						playoffWins++;
					}
				} else {
					wins++;
				}
			}

		} else {
			playerWon = false;
			if (gameMode == 0) {
				if (seasonMode == 1) {
					matchday = (standings[sideTeams[0]][0] + standings[sideTeams[0]][1]) % (teamCount - 1) + 1;
					if (seasonStage == 1) {
						standings[sideTeams[0]][1]++;
						standings[sideTeams[1]][0]++;
					} else {
						playoffLosses++;
					}
				} else {
					losses++;
				}
			}

		}

		// In a season the other results of the round are simulated, the player's record copied and
		// the stage advanced.
		if (gameMode == 0) {
			if (seasonMode == 1) {
				if (seasonStage == 1) {
					applyRoundResults();
				}
				seasonWins = standings[playerTeam][0];
				seasonLosses = standings[playerTeam][1];
				updatePlayoffs();
			}
		}
		return playerWon;

	}

	public void rankTeams() {
		// Ranks are dense: wins of 10, 10, 8 give 1, 1, 2.
		int ranking = 1;

		for (int i = 0; i < teamCount; i++) {
			rankTable[i][1] = i;
		}

		boolean isFinished = true;

		// bubble sort by wins, repeated while a pass still swapped
		for (int pass = 0; pass < teamCount; pass++) {
			// Passes after the first run only while the previous pass swapped something.
			if (!isFinished || pass == 0) {
				isFinished = true;

				for (int compareIndex = 0; compareIndex < teamCount - 1; compareIndex++) {
					if (standings[rankTable[compareIndex][1]][0]
							< standings[rankTable[compareIndex + 1][1]][0]) {
						isFinished = false;
						int tempId = rankTable[compareIndex][1];
						rankTable[compareIndex][1] = rankTable[compareIndex + 1][1];
						rankTable[compareIndex + 1][1] = tempId;
					}
				}
			}
		}

		rankTable[0][0] = 1;
		rankTable[rankTable[0][1]][2] = 1;
		for (int teamIndex = 1; teamIndex < teamCount; teamIndex++) {
			if (standings[rankTable[teamIndex - 1][1]][0] > standings[rankTable[teamIndex][1]][0]) {
				ranking++;
			}

			rankTable[teamIndex][0] = ranking;
			rankTable[rankTable[teamIndex][1]][2] = ranking;
		}

	}

	public void buildTeamStrengths() {
		// seasonSeed packs the first team in bits 10-13 and two strength sets in bits 5-8 and 0-3.
		// Teams after the first are visited in circular order, skipping the player's team
		// (strength 0): the first three get positive strengths from the first set and the rest
		// negative ones from the second, each scaled by 10.
		int assigned = 0;
		int startTeam = seasonSeed >> 10 & 0xf;
		int strongSet = seasonSeed >> 5 & 0xf;
		int weakSet = seasonSeed & 0xf;

		teamStrength[startTeam] = 0;
		for (int step = 1; step < teamCount; step++) {
			int set;
			int sign;
			if (assigned < 3) {
				set = strongSet;
				sign = 1;
			} else {
				set = weakSet;
				sign = -1;
			}
			int team = (startTeam + step) % teamCount;
			if (team != playerTeam) {
				teamStrength[team] = sign * tuningTable[358 + 3 * set + assigned % 3] * 10;
				assigned++;
			} else {
				teamStrength[team] = 0;
			}
		}
	}

	public void applyRoundResults() {
		for (int s = 0; s < 3; s++) {
			// Each schedule entry holds two decimal digits as offsets from the player's team: 25
			// with player team 3 gives home 5 and away 0 in an eight-team league.
			packedTeamInfo = tuningTable[376 + 3 * (matchday - 1) + s];
			int home = (playerTeam + packedTeamInfo / 10) % teamCount;
			int away = (playerTeam + packedTeamInfo % 10) % teamCount;

			// the stronger team wins three times out of four
			boolean strongerWins = randomBelow(100) < 75;
			// With equal strengths home does not count as stronger, so the away team is treated as
			// the stronger side.
			boolean homeStronger = teamStrength[home] > teamStrength[away];
			if ((strongerWins && homeStronger) || (!strongerWins && !homeStronger)) {
				standings[home][0]++;
				standings[away][1]++;
			} else {
				standings[home][1]++;
				standings[away][0]++;
			}
		}
	}

	public void updatePlayoffs() {
		// Regular season: after 35 games of side 0, the top four ranks form the bracket; the first
		// seed starts at playoff round 2, the second at round 1 and seeds three and four at round
		// 0, and a team outside the top four ends at stage 3.
		if (seasonStage == 1) {
			rankTeams();
			if (standings[sideTeams[0]][1] + standings[sideTeams[0]][0] >= 35) {
				boolean isPlayoffTeam = false;
				for (int j = 0; j < 4; j++) {
					playoffBracket[j][0] = rankTable[j][1];
					playoffBracket[j][1] = 1;
					if (playoffBracket[j][0] == playerTeam) {
						isPlayoffTeam = true;
						playoffRound = Math.max(2 - j, 0);
					}
				}

				seasonWins = standings[playerTeam][0];
				seasonLosses = standings[playerTeam][1];

				if (isPlayoffTeam) {

					updatePlayoffSlots();

					playoffLosses = 0;
					playoffWins = 0;
					seasonStage = 2;
				} else {
					playoffRound = -1;
					seasonStage = 3;
				}

			}

		} else if (seasonStage == 2) {
			// A playoff round needs round + 2 wins, 2 in round 0 up to 4 in round 2; winning round
			// 2 ends at stage 4 with one more title, and round + 2 losses end at stage 3.
			if (playoffWins >= (playoffRound + 2)) {
				playoffRound++;

				playoffLosses = 0;
				playoffWins = 0;
				if (playoffRound > 2) {
					playoffRound = 3;
					seasonStage = 4;
					titles++;
				} else {
					updatePlayoffSlots();
				}
			} else {
				if (playoffLosses >= (playoffRound + 2)) {
					seasonStage = 3;
				}
			}
		}
	}

	public void updatePlayoffSlots() {
		// Round 1 knocks out one of seeds three and four, the one not held by the player, or a
		// random one if the player holds neither; round 2 knocks out every seed except the first
		// and the player's, and a player holding the first seed gets a random opponent revived
		// from seeds two to four.
		if (playoffRound == 1) {
			if (playerTeam == playoffBracket[3][0]) {
				playoffBracket[2][1] = 0;
			} else if (playerTeam == playoffBracket[2][0]) {
				playoffBracket[3][1] = 0;
			} else {
				playoffBracket[randomBelow(2) + 2][1] = 0;
			}
		} else if (playoffRound == 2) {
			for (int slot = 3; slot > 0; slot--) {
				if (playerTeam != playoffBracket[slot][0]) {
					playoffBracket[slot][1] = 0;
				}
			}

			if (playoffBracket[0][0] == playerTeam) {
				playoffBracket[randomBelow(3) + 1][1] = 1;
			}
		}
	}

	public void sleepFor(int val) {
		try {
			// An interruption is swallowed, so the sleep can end early without notice.
			Thread.sleep(val);
		} catch (Exception ex) {
		}
	}

	public boolean pointInRect(int px, int py, int rx, int ry, int rw, int rh) {
		// Half-open rectangle: the right and bottom edges are outside.
		return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
	}

	public int square(int value) {
		return value * value;
	}

	/** Newton's method integer square root, starting from 500. */
	public int integerSqrt(int value) {
		// Integer Newton steps x - (x*x - n) / (2x) from 500 until the estimate stops changing;
		// the result is one less than the final estimate. For 100 the estimates run 251, 126, 64,
		// 33, 19, 13, 11, 11, and 10 is returned.
		int currentEstimate = 500;
		int nextEstimate;
		int delta;
		do {
			int derivative = doubleValue(currentEstimate);
			int fVal;
			if (derivative == 0) {
				derivative = 1;
				fVal = 0;
			} else {
				fVal = newtonTerm(currentEstimate, value);
			}
			nextEstimate = currentEstimate - fVal / derivative;
			delta = Math.abs(nextEstimate - currentEstimate);
			currentEstimate = nextEstimate;
		} while (delta > 0);
		return nextEstimate - 1;
	}

	public int newtonTerm(int x, int n) {
		return x * x - n;
	}

	public int doubleValue(int value) {
		return value * 2;
	}

	public int randomBelow(int bound) {
		// 0 to bound - 1; a bound of 0 divides by zero.
		return Math.abs(random.nextInt()) % bound;
	}

	public int randomRange(int rangeStart, int rangeEnd) {
		// Both ends are included: randomRange(0, 7) gives 0 to 7, and randomRange(0, 100) gives
		// 101 values.
		return rangeStart
				+ Math.abs(random.nextInt()
						% (Math.abs(rangeEnd - rangeStart) + 1));
	}

	/**
	 * Uses the 91-entry quarter-wave cosine table; negative angles take their absolute value, which
	 * leaves a cosine unchanged.
	 */
	public int cosDegrees(int angleDegrees) {
		// 120 degrees gives -table[60], 200 gives -table[20], 300 gives table[60]; exactly 90
		// falls in the second branch as -table[90].
		int degrees = Math.abs(angleDegrees % 360);
		if (degrees < 90) {
			return cosineValues[degrees % 90];
		} else if (degrees < 180) {
			return -cosineValues[90 - degrees % 90];
		} else if (degrees < 270) {
			return -cosineValues[degrees % 90];
		} else {
			return cosineValues[90 - degrees % 90];
		}
	}

	public int sinDegrees(int angleDegrees) {
		// cos(a - 90) equals sin(a), so the same table serves both.
		return cosDegrees(angleDegrees - 90);
	}

	public int signOf(int value) {
		// Zero counts as positive.
		return value < 0 ? -1 : 1;
	}

	public int distanceSquared(int x1, int y1, int x2, int y2) {
		return (x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1);
	}

	public int stepsToTarget(int currentX, int currentY, int targetX,
			int targetY, int velocity, boolean useSquares) {
		int steps;
		// Rounds up: a distance of 25 at velocity 10 takes 3 steps. The squared form divides
		// squared distance by squared velocity, so (30, 40) at velocity 10 gives 25.
		if (useSquares) {
			int distSquared = (targetX - currentX) * (targetX - currentX) + (targetY - currentY) * (targetY - currentY);
			int velSquared = square(velocity);
			if (distSquared % velSquared == 0) {
				steps = distSquared / velSquared;
			} else {
				steps = distSquared / velSquared + 1;
			}

		} else {
			int distance = integerSqrt((targetX - currentX) * (targetX - currentX)
					+ (targetY - currentY) * (targetY - currentY));
			if (distance % velocity == 0) {
				steps = distance / velocity;
			} else {
				steps = distance / velocity + 1;
			}

		}
		return steps;
	}

	public int wrapIndex(int index, int total) {
		// Only one step outside the range is handled: -1 becomes total - 1, total becomes 0.
		if (index < 0) {
			return total - 1;
		} else if (index == total) {
			return 0;
		} else {
			return index;
		}
	}

	public boolean countStrike() {
		// Strikes one and two return false; in the derby they only cost a life when derbyPenalty
		// is set. The third strike resets the count and returns true.
		if (strikes < 2) {
			if (gameMode == 2) {
				if (derbyPenalty) {
					livesLeft[playerTurn ? 0 : 1]--;
					needNextBatter = true;
				}
			} else {
				strikes++;
			}
			return false;
		} else {
			strikes = 0;
			return true;
		}
	}

	public boolean countBall() {
		// The fourth ball resets the count and returns true.
		if (balls < 3) {
			balls++;
			return false;
		} else {
			balls = 0;
			return true;
		}
	}

	public boolean countOut() {
		// Outside modes 0 and 3 the count resets and no out is recorded; the third out returns
		// true.
		if (gameMode != 0 && gameMode != 3) {
			strikes = 0;
			balls = 0;
			return false;
		}
		outs++;
		if (playResult != 4 && playResult != 2) {
			strikes = 0;
			balls = 0;
		}
		if (outs < 3) {
			return false;
		} else {
			return true;
		}
	}

	public void drawIcon(Graphics graphics, int x, int y, int index) {
		// Index 0 is drawn 1 pixel down, others 8 pixels down, inside a 5x25 strip.
		GraphicsUtil.fillRect(graphics, x, y, 5, 25, 56319);
		cursorSprite.drawFrame(graphics, x + 1, index == 0 ? y + 1 : y + 8,
				index);
	}

	public void drawSmallNumberFont(Graphics graphics, int startX, int startY,
			int number, int digitCount, int fontRow) {
		// Each font row in the strip is 40 pixels, ten 4-pixel digits; digits are padded with
		// zeros and step 5 pixels left.
		int divisor = 1;
		for (int digitIndex = 0; digitIndex < digitCount; digitIndex++) {
			int digit = (number % (divisor * 10)) / divisor;
			GraphicsUtil.drawImageInClip(graphics, smallDigits.image, startX, startY, 4,
					5, fontRow * 40 + digit * 4, 0);
			startX -= 5;
			divisor *= 10;
		}
	}

	public void drawNumber(Graphics graphics, int startX, int startY,
			int number, int fontRow) {
		int divisor = 1;
		// As many digits as needed, at least one, from the selected font row.
		while (number / divisor > 0 || divisor == 1) {
			int digit = (number % (divisor * 10)) / divisor;
			GraphicsUtil.drawImageInClip(graphics, smallDigits.image, startX, startY,
					4, 5, fontRow * 40 + digit * 4, 0);
			startX -= 5;
			divisor *= 10;
		}
	}

	public void drawBatter(Graphics graphics, int worldX, int worldY,
			int cellIndex) {
		// The animation word for the batter at 491 plus the side's extra-batter offset packs, per
		// cell, the last overlay frame in a nibble; a cell's overlays run from the previous cell's
		// last frame plus one (0 for cell 0) to its own. A word of 0x0053 gives frames 0 to 3 for
		// cell 0 and 4 to 5 for cell 1.
		recordIndex = 491 + slotOffsets[battingSide][1];
		packedTeamInfo = tuningTable[recordIndex];
		int firstFrame;
		if (cellIndex == 0) {
			firstFrame = 0;
		} else {
			firstFrame = (packedTeamInfo >> 4 * (cellIndex - 1) & 0xf) + 1;
		}
		int lastFrame = packedTeamInfo >> 4 * cellIndex & 0xf;
		if (batterSpecial) {
			// Flipped batters are mirrored around the screen's width.
			if (batterFlipped) {
				specialBatterBodySprite.drawFlipped(graphics, screenWidth - worldX, worldY,
						cellIndex);
				for (int frame = firstFrame; frame <= lastFrame; frame++) {
					specialBatterOverlaySprite.drawFlipped(graphics, screenWidth - worldX, worldY,
							frame);
				}
			} else {
				specialBatterBodySprite.drawFrame(graphics, worldX, worldY, cellIndex);
				for (int frame = firstFrame; frame <= lastFrame; frame++) {
					specialBatterOverlaySprite.drawFrame(graphics, worldX, worldY, frame);
				}
			}
		} else {
			if (batterFlipped) {
				batterBodySprite.drawFlipped(graphics, screenWidth - worldX, worldY,
						cellIndex);
				batterOverlaySprite.drawFlipped(graphics, screenWidth - worldX, worldY,
						cellIndex < 2 ? cellIndex : 2 * (cellIndex - 1));
				if (cellIndex >= 2) {
					batterOverlaySprite.drawFlipped(graphics, screenWidth - worldX, worldY,
							2 * cellIndex - 1);
				}
			} else {
				batterBodySprite.drawFrame(graphics, worldX, worldY, cellIndex);
				batterOverlaySprite.drawFrame(graphics, worldX, worldY,
						cellIndex < 2 ? cellIndex : 2 * (cellIndex - 1));
				if (cellIndex >= 2) {
					batterOverlaySprite.drawFrame(graphics, worldX, worldY,
							2 * cellIndex - 1);
				}
			}
			// The bonus items are layered on screen 100, or on the created player, recognized by
			// team, slot, and the name being the same string object loadPlayerRecord assigned.
			if (screenId == 100
					|| sideTeams[battingSide] == customPlayerTeam
					&& batterSlot[battingSide] == playerSlot && !batterSpecial && batterName == customPlayerName) {
				for (int bonusIndex = 0; bonusIndex < 3; bonusIndex++) {
					if (bonusSlots[bonusIndex] != -1) {
						if (customBatsLeft) {
							if (bonusIndex == 1) {
								bonusSprites[bonusIndex].drawFlipped(graphics, screenWidth
										- worldX, worldY, cellIndex * 2);
								bonusSprites[bonusIndex].drawFlipped(graphics, screenWidth
										- worldX, worldY, cellIndex * 2 + 1);
							} else {
								bonusSprites[bonusIndex].drawFlipped(graphics, screenWidth
										- worldX, worldY, cellIndex);
								if (bonusIndex == 0
										&& (cellIndex == 0 || cellIndex == 1)) {
									bonusSprites[bonusIndex].drawFlipped(graphics,
											screenWidth - worldX, worldY, cellIndex + 6);
								}
							}
						} else if (bonusIndex == 1) {
							bonusSprites[bonusIndex].drawFrame(graphics, worldX,
									worldY, cellIndex * 2);
							bonusSprites[bonusIndex].drawFrame(graphics, worldX,
									worldY, cellIndex * 2 + 1);
						} else {
							bonusSprites[bonusIndex].drawFrame(graphics, worldX,
									worldY, cellIndex);
							if (bonusIndex == 0
									&& (cellIndex == 0 || cellIndex == 1)) {
								bonusSprites[bonusIndex].drawFrame(graphics,
										worldX, worldY, cellIndex + 6);
							}
						}
					}
				}
			}
		}
	}

	public int loadGame() {
		RecordStore recordStore = null;
		try {
			// Returns -1 when the store or its eight records are missing or a read fails, 0 when
			// settings loaded but no match is saved, and 1 when a match was restored too.
			recordStore = RecordStore.openRecordStore("ball2006",
					false);
			if (recordStore == null) {
				return -1;
			}
			if (recordStore.getNumRecords() < 8) {
				return -1;
			}
			byte[] statsData = recordStore.getRecord(8);
			saveVersion = statsData[0];
			if (saveVersion == 1) {
				saveName = new String(statsData, 1, findLength(statsData, 1, 11));
			} else {
				saveName = "";
			}
			statsData = recordStore.getRecord(1);
			// Two-byte numbers use seven bits per byte: 2 and 44 give 2 * 128 + 44 = 300.
			wins = (statsData[0] << 7) | statsData[1];
			losses = (statsData[2] << 7) | statsData[3];
			volumeLevel = statsData[4];
			vibrationOn = statsData[5] == 1;
			speedLevel = statsData[6];
			if (speedLevel < 0)
				speedLevel = 0;
			else if (speedLevel > 2) {
				speedLevel = 2;
			}
			titles = (statsData[7] << 7) | statsData[8];
			derbyRecord = (statsData[9] << 7) | statsData[10];
			rankingValue = (statsData[11] << 7) | statsData[12];
			statsData = recordStore.getRecord(4);
			// The season record is used only when its first byte is 1 and a team is stored, team +
			// 1 so that 0 means none; standings or the bracket are read depending on the stage.
			if (statsData[0] == 1 && statsData[1] != 0) {
				playerTeam = statsData[1] - 1;
				seasonStage = statsData[2];
				if (seasonStage == 1 || seasonStage == 2) {
					seasonSeed = (statsData[3] << 7) | statsData[4];
					buildTeamStrengths();
					if (seasonStage == 1) {
						for (int team = 0; team < 8; team++) {
							standings[team][0] = statsData[5 + team * 2];
							standings[team][1] = statsData[6 + team * 2];
						}
						seasonWins = standings[playerTeam][0];
						seasonLosses = standings[playerTeam][1];
					} else {
						for (int slot = 0; slot < 4; slot++) {
							playoffBracket[slot][0] = statsData[5 + slot * 2];
							playoffBracket[slot][1] = statsData[6 + slot * 2];
						}
						playoffWins = statsData[13];
						playoffLosses = statsData[14];
						seasonWins = statsData[15];
						seasonLosses = statsData[16];
						playoffRound = statsData[17];
					}
				}
			}
			statsData = recordStore.getRecord(7);
			// Record 7 restores the created player, the round economy and totals, with stats
			// stored in tens.
			hasCustomPlayer = statsData[0] == 1;
			seasonActive = statsData[1] == 1;

			round = statsData[2];
			score = ((statsData[3] & 0xFF) << 7) | (statsData[4] & 0xFF);
			money = ((statsData[5] & 0xFF) << 7) | (statsData[6] & 0xFF);
			lastReward = ((statsData[7] & 0xFF) << 7) | (statsData[8] & 0xFF);
			baseStat = ((statsData[9] & 0xFF) << 7) | (statsData[10] & 0xFF);
			customPlayerTeam = statsData[11];
			playerSlot = statsData[12];
			homeRuns = ((statsData[13] & 0xFF) << 7) | (statsData[14] & 0xFF);
			atBats = ((statsData[15] & 0xFF) << 7) | (statsData[16] & 0xFF);
			hits = ((statsData[17] & 0xFF) << 7) | (statsData[18] & 0xFF);

			playerStat1 = statsData[19] * 10;
			playerStat2 = statsData[20] * 10;
			playerStat3 = statsData[21] * 10;
			for (int i = 0; i < 3; i++) {
				bonusSlots[i] = statsData[22 + i];
			}

			customBatsLeft = statsData[25] == 1;
			customPlayerName = new String(statsData, 26, findLength(statsData, 26, 12));
			if (hasCustomPlayer) {
				customRecordIndex = 48 + customPlayerTeam * 12 + playerSlot;
			} else {
				customRecordIndex = -1;
			}
			roundProgress = statsData[38];
			bestScore = ((statsData[39] & 0xFF) << 7) | (statsData[40] & 0xFF);
			roundHomeRuns = ((statsData[41] & 0xFF) << 7) | (statsData[42] & 0xFF);
			roundAtBats = ((statsData[43] & 0xFF) << 7) | (statsData[44] & 0xFF);
			roundHits = ((statsData[45] & 0xFF) << 7) | (statsData[46] & 0xFF);
			customBatterType = statsData[47];

			// Season matches use records 5 and 6, others 2 and 3; the second record of the pair
			// holds strikes, balls, outs and the saved-match flag.
			int matchRecord = (seasonMode == 1) ? 5 : 2;

			statsData = recordStore.getRecord(matchRecord + 1);
			noSavedGame = statsData[3] == 0;
			if (noSavedGame) {
				return 0;

			}
			statsData = recordStore.getRecord(matchRecord);
			if (statsData[0] != 1)
				return 0;

			// Each side takes 21 bytes starting at offset 1.
			for (int i = 0; i < 2; i++) {
				sideTeams[i] = statsData[1 + 21 * i];
				batterSlot[i] = statsData[2 + 21 * i];
				pitcherSlot[i] = statsData[3 + 21 * i];
				fieldingMask[i] = ((statsData[4 + 21 * i] & 0xFF) << 8)
						| (statsData[5 + 21 * i] & 0xFF);
				baseMasks[i] = statsData[6 + 21 * i];
				fieldFlags[i] = statsData[7 + 21 * i];
				fieldCounts[i] = statsData[8 + 21 * i];

				for (int j = 0; j < 9; j++) {
					inningRuns[i][j] = statsData[9 + j + 21 * i];
				}
				teamRuns[i] = statsData[18 + 21 * i];
				slotOffsets[i][0] = statsData[19 + 21 * i];
				slotOffsets[i][1] = statsData[20 + 21 * i];
				pitchCounts[i] = statsData[21 + 21 * i];
			}
			inning = statsData[43];
			displayInning = statsData[44];
			halfInning = statsData[45];
			playerHalf = statsData[46];
			if (playerHalf == halfInning) {
				battingSide = 0;
			} else {
				battingSide = 1;
			}

			// Three runner rows are stored; positions are rebuilt from each row's base through
			// tuningTable.
			for (int i = 0; i < 3; i++) {
				runners[i][5] = statsData[47 + 3 * i];
				runners[i][2] = statsData[48 + 3 * i];
				runners[i][8] = statsData[49 + 3 * i] & 0xFF;
				runners[i][0] = 100 * tuningTable[123 + runners[i][2] * 2 + 0];
				runners[i][1] = 100 * tuningTable[123 + runners[i][2] * 2 + 1];
				runners[i][3] = 0;
				runners[i][6] = 0;
			}
			selected = statsData[56];
			statsData = recordStore.getRecord(matchRecord + 1);
			strikes = statsData[0];
			balls = statsData[1];
			outs = statsData[2];
		} catch (Exception ex) {
			logMessage(new StringBuffer().append("----------loadgame:").append(
					ex).toString());
			return -1;
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
		return 1;
	}

	public void saveGame(int updateMask) {
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore("ball2006",
					true);
			// A new store gets eight records, ids 1 to 8 in creation order, and then every section
			// is written with speed level 1.
			if (recordStore.getNumRecords() == 0) {
				byte[] systemData = new byte[13];
				recordStore.addRecord(systemData, 0, systemData.length);
				byte[] tournamentData = new byte[57];
				recordStore.addRecord(tournamentData, 0,
						tournamentData.length);
				byte[] scheduleData = new byte[4];
				recordStore.addRecord(scheduleData, 0, scheduleData.length);
				byte[] inningData = new byte[21];
				recordStore.addRecord(inningData, 0, inningData.length);
				byte[] matchData = new byte[57];
				recordStore.addRecord(matchData, 0, matchData.length);
				byte[] summary1Data = new byte[4];
				recordStore.addRecord(summary1Data, 0, summary1Data.length);
				byte[] statsData = new byte[47];
				recordStore.addRecord(statsData, 0, statsData.length);
				byte[] saveData = new byte[12];
				recordStore.addRecord(saveData, 0, saveData.length);

				updateMask = 0x11111;
				speedLevel = 1;
			}
			byte[] systemData = new byte[13];
			// Seven bits per byte, matching loadGame: 300 is stored as 2 and 44.
			systemData[0] = (byte) ((wins >> 7) & 0x7F);
			systemData[1] = (byte) (wins & 0x7F);
			systemData[2] = (byte) ((losses >> 7) & 0x7F);
			systemData[3] = (byte) (losses & 0x7F);
			systemData[4] = (byte) volumeLevel;
			systemData[5] = (byte) (vibrationOn ? 1 : 0);
			systemData[6] = (byte) speedLevel;
			systemData[7] = (byte) ((titles >> 7) & 0x7F);
			systemData[8] = (byte) (titles & 0x7F);
			systemData[9] = (byte) ((derbyRecord >> 7) & 0x7F);
			systemData[10] = (byte) (derbyRecord & 0x7F);
			systemData[11] = (byte) ((rankingValue >> 7) & 0x7F);
			systemData[12] = (byte) (rankingValue & 0x7F);

			recordStore.setRecord(1, systemData, 0, systemData.length);

			// Bit 256 writes the season record, the full standings in stage 1 or the bracket in
			// stage 2, or a 0 team byte when no season is running.
			if ((updateMask & 256) != 0) {
				byte[] calendarData = new byte[21];

				calendarData[0] = 1;
				if (seasonStage == 1 || seasonStage == 2) {
					calendarData[1] = (byte) (playerTeam + 1);
					calendarData[2] = (byte) seasonStage;
					calendarData[3] = (byte) ((seasonSeed >> 7) & 0x7F);
					calendarData[4] = (byte) (seasonSeed & 0x7F);
					if (seasonStage == 1) {
						for (int team = 0; team < 8; team++) {
							calendarData[5 + team * 2] = (byte) standings[team][0];
							calendarData[6 + team * 2] = (byte) standings[team][1];
						}

					} else {
						for (int slot = 0; slot < 4; slot++) {
							calendarData[5 + slot * 2] = (byte) playoffBracket[slot][0];
							calendarData[6 + slot * 2] = (byte) playoffBracket[slot][1];
						}
						calendarData[13] = (byte) playoffWins;
						calendarData[14] = (byte) playoffLosses;
						calendarData[15] = (byte) seasonWins;
						calendarData[16] = (byte) seasonLosses;
						calendarData[17] = (byte) playoffRound;
					}
				} else {
					calendarData[1] = 0;
				}
				recordStore.setRecord(4, calendarData, 0, calendarData.length);
			}

			// Bit 16 writes match progress, only in mode 0, into the pair chosen by seasonMode;
			// bit 1 also writes the full 57-byte match record. Masks used: 0x11111 writes all
			// sections, 0x10111 all but progress, 0x1000 only progress, and 0 only the system
			// record.
			if ((updateMask & 16) != 0 && gameMode == 0) {
				int matchRecord = (seasonMode == 1) ? 5 : 2;

				if ((updateMask & 1) != 0) {
					byte[] matchData = new byte[57];
					matchData[0] = 1;
					for (int side = 0; side < 2; side++) {
						matchData[1 + 21 * side] = (byte) sideTeams[side];
						matchData[2 + 21 * side] = (byte) batterSlot[side];
						matchData[3 + 21 * side] = (byte) pitcherSlot[side];
						matchData[4 + 21 * side] = (byte) ((fieldingMask[side] >> 8) & 0xFF);
						matchData[5 + 21 * side] = (byte) (fieldingMask[side] & 0xFF);
						matchData[6 + 21 * side] = (byte) baseMasks[side];
						matchData[7 + 21 * side] = (byte) fieldFlags[side];
						matchData[8 + 21 * side] = (byte) fieldCounts[side];
						for (int i = 0; i < 9; i++) {
							matchData[9 + i + 21 * side] = (byte) inningRuns[side][i];
						}
						matchData[18 + 21 * side] = (byte) teamRuns[side];
						matchData[19 + 21 * side] = (byte) slotOffsets[side][0];
						matchData[20 + 21 * side] = (byte) slotOffsets[side][1];
						matchData[21 + 21 * side] = (byte) pitchCounts[side];
					}
					matchData[43] = (byte) inning;
					matchData[44] = (byte) displayInning;
					matchData[45] = (byte) halfInning;
					matchData[46] = (byte) playerHalf;

					for (int base = 0; base < 3; base++) {
						matchData[47 + 3 * base] = (byte) runners[base][5];
						matchData[48 + 3 * base] = (byte) runners[base][2];
						matchData[49 + 3 * base] = (byte) (runners[base][8] & 0xFF);
					}

					matchData[56] = (byte) selected;

					recordStore.setRecord(matchRecord, matchData, 0,
							matchData.length);
				}
				byte[] inningData = new byte[4];
				inningData[0] = (byte) strikes;
				inningData[1] = (byte) balls;
				inningData[2] = (byte) outs;
				inningData[3] = noSavedGame ? (byte) 0 : (byte) 1;

				recordStore.setRecord(matchRecord + 1, inningData, 0,
						inningData.length);
			}

			if ((updateMask & 4096) != 0) {
				byte[] progressData = new byte[48];

				progressData[0] = (byte) (hasCustomPlayer ? 1 : 0);
				progressData[1] = (byte) (seasonActive ? 1 : 0);

				progressData[2] = (byte) round;

				progressData[3] = (byte) ((score >> 7) & 0x7F);
				progressData[4] = (byte) (score & 0x7F);
				progressData[5] = (byte) ((money >> 7) & 0x7F);
				progressData[6] = (byte) (money & 0xFF);

				progressData[7] = (byte) ((lastReward >> 7) & 0x7F);
				progressData[8] = (byte) (lastReward & 0xFF);

				progressData[9] = (byte) ((baseStat >> 7) & 0x7F);
				progressData[10] = (byte) (baseStat & 0x7F);

				progressData[11] = (byte) customPlayerTeam;

				progressData[12] = (byte) playerSlot;

				progressData[13] = (byte) ((homeRuns >> 7) & 0x7F);
				progressData[14] = (byte) (homeRuns & 0x7F);
				progressData[15] = (byte) ((atBats >> 7) & 0x7F);
				progressData[16] = (byte) (atBats & 0x7F);
				progressData[17] = (byte) ((hits >> 7) & 0x7F);
				progressData[18] = (byte) (hits & 0x7F);

				progressData[19] = (byte) (playerStat1 / 10);
				progressData[20] = (byte) (playerStat2 / 10);
				progressData[21] = (byte) (playerStat3 / 10);

				for (int i = 0; i < 3; i++) {
					progressData[22 + i] = (byte) bonusSlots[i];
				}

				progressData[25] = (byte) (customBatsLeft ? 1 : 0);

				// The player's name goes at offset 26, with 12 bytes before offset 38.
				byte[] teamNameBytes = customPlayerName.getBytes();
				System.arraycopy(teamNameBytes, 0, progressData, 26,
						teamNameBytes.length);

				progressData[38] = (byte) roundProgress;

				// The best score is raised here, just before being stored.
				if (score > bestScore) {
					bestScore = score;
				}
				progressData[39] = (byte) ((bestScore >> 7) & 0x7F);
				progressData[40] = (byte) (bestScore & 0x7F);

				progressData[41] = (byte) ((roundHomeRuns >> 7) & 0x7F);
				progressData[42] = (byte) (roundHomeRuns & 0x7F);

				progressData[43] = (byte) ((roundAtBats >> 7) & 0x7F);
				progressData[44] = (byte) (roundAtBats & 0x7F);

				progressData[45] = (byte) ((roundHits >> 7) & 0x7F);
				progressData[46] = (byte) (roundHits & 0x7F);

				progressData[47] = (byte) customBatterType;

				recordStore.setRecord(7, progressData, 0, progressData.length);
			}

			// Bit 65536 writes the name record with its version byte.
			if ((updateMask & 65536) != 0) {
				byte[] userData = new byte[12];
				userData[0] = saveVersion;
				byte[] saveNameBytes = saveName.getBytes();
				System.arraycopy(saveNameBytes, 0, userData, 1,
						saveNameBytes.length);
				recordStore.setRecord(8, userData, 0, userData.length);
			}

		} catch (Exception ex) {
			logMessage(new StringBuffer().append("--------loadgame:").append(
					ex).toString());
		} finally {
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}
	}

	public boolean connectAndSubmit() {
		try {
			logBuffer.setLength(0);

			netClient = new ServerConnection();
			netUser = saveName;
			soundManager.stopPlayback();
			// networkBusy is set during the connect so pause requests are ignored.
			networkBusy = true;

			if (!netClient.connect(netUser, 5, version, "app.example",
					11014)) {
				networkBusy = false;
				return false;
			}

			networkBusy = false;
			int winPercentage = 0;
			if (wins + losses > 0) {
				winPercentage = wins * 100 / (wins + losses);
			}
			// Fields 0 to 6 carry the player's totals, with the win percentage derived: 30 wins
			// and 10 losses give 75.
			netClient.addField(0, wins);
			netClient.addField(1, losses);
			netClient.addField(2, titles);
			netClient.addField(3, winPercentage);
			netClient.addField(4, derbyRecord);
			netClient.addField(5, rankingValue);
			netClient.addField(6, bestScore);

			if (!netClient.sendRecord("NONE", 0, 0)) {
				return false;
			}
			// The category picks which fields the ranking is sorted and reported by.
			switch (rankingCategory) {
			case 0:

				netClient.addPair(0, 0);
				netClient.addPair(1, 1);
				netClient.addValue(0);
				netClient.addValue(1);
				break;

			case 1:

				netClient.addPair(2, 0);
				netClient.addPair(3, 0);
				netClient.addValue(2);
				netClient.addValue(3);
				break;

			case 2:

				netClient.addPair(4, 0);
				netClient.addValue(4);
				break;

			case 3:

				netClient.addPair(5, 0);
				netClient.addValue(5);
				break;

			case 4:

				netClient.addPair(6, 0);
				netClient.addValue(6);
				break;

			default:
				break;
			}

			if (!netClient.sendResult(0, 1, 1, 10)) {
				return false;
			}

			// Each returned entry gives a name, a value and one long field, plus a second long for
			// categories 0 and 1; the player's own rank comes last.
			rankCount = netClient.readByteField();
			for (int i = 0; i < rankCount; i++) {
				rankNames[i] = netClient.getRecordName(i);
				rankValues[i][0] = netClient.getRecordValue(i);
				rankValues[i][1] = (int) netClient.getRecordLong(i, 0);
				if (rankingCategory < 2) {
					rankValues[i][2] = (int) netClient.getRecordLong(i, 1);
				}
			}

			myRank = netClient.readIntField();
			netClient.disconnect();
			netClient = null;
			collectGarbage();

			return true;

		} catch (Exception ex) {
			networkBusy = false;
			netClient.disconnect();
			netClient = null;
			collectGarbage();

			return false;
		}
	}

	public void startThread() {
		// The frame thread runs run until running is cleared.
		gameThread = new Thread(this);
		gameThread.start();
	}

	// Called once by the MIDlet: the splash screen loads the resources on its first ticks.
	public void startGame() {
		started = true;
		startThread();
	}

	// Before setupMatch: puts each lineup back to its first batter.
	public void initLineups() {
		batterSlot[0] = batterSlot[1] = -1;
	}

	public void adjustVolume(int value) {
		final int volumeLevels[] = { 1, 30, 65, 100 };

		// wrapIndex turns -1 into 3 and 4 into 0; any nonzero level is then stored as 1, and level
		// 0 stops playback.
		GameCanvas.volumeLevel = wrapIndex(value, 4);

		if (volumeLevel > 0) {
			volumeLevel = 1;
		}

		if (soundManager != null) {
			if (volumeLevel == 0) {
				soundManager.stopPlayback();
			} else {
				soundManager.setVolume(volumeLevels[volumeLevel]);
				soundManager.setVolume(100);
			}
		}
	}

	public void setVibration(boolean enabled) {
		vibrationOn = enabled;
		// Turning vibration off also stops any vibration under way.
		if (!vibrationOn && soundManager != null) {
			soundManager.stopVibration();
		}
	}

	static void ignore(int i) {
	}

	public void drawSelectButton(Graphics graphics) {
		// Footer button labels drawn on a filled strip at the panel's bottom corners.
		graphics.setColor(0xab);
		graphics.fillRect(cellX + 3, cellY + panelHeight - 13, 39, 10);
		drawTextAt(graphics, cellX + 5, cellY + panelHeight - 12, textTable
				.getString(210), 16777215);
	}

	public void drawOkButton(Graphics graphics) {
		graphics.setColor(0xab);
		graphics.fillRect(cellX + 3, cellY + panelHeight - 13, 15, 10);
		drawTextAt(graphics, cellX + 5, cellY + panelHeight - 12, textTable
				.getString(213), 16777215);
	}

	public void drawMenuButton(Graphics graphics) {
		graphics.setColor(0xab);
		graphics.fillRect(cellX + panelWidth - 30, cellY + panelHeight - 13,
				27, 10);
		drawTextAt(graphics, cellX + panelWidth - 28, cellY + panelHeight - 12,
				textTable.getString(211), 16777215);
	}

	public void drawMenuLabel(Graphics graphics) {
		graphics.setColor(0xab);
		graphics.fillRect(cellX + panelWidth - 30, cellY + panelHeight - 13,
				27, 10);
		drawTextAt(graphics, cellX + panelWidth - 28, cellY + panelHeight - 12,
				"MENU", 16777215);
	}

	public void drawExitButton(Graphics graphics) {
		graphics.setColor(0xab);
		graphics.fillRect(cellX + panelWidth - 28, cellY + panelHeight - 13,
				25, 10);
		drawTextAt(graphics, cellX + panelWidth - 26, cellY + panelHeight - 12,
				textTable.getString(212), 16777215);
	}

	public void drawTextLeft(Graphics graphics, int x, int y, String text) {
		drawTextAt(graphics, x, y, text, 0);
	}

	public void drawTextAt(Graphics graphics, int x, int y, String text, int color) {
		int resolvedColor;
		// Any color above 0x7FFFFF becomes 16777215 and every other becomes 0, so text comes in
		// two colors; 11993087 maps to the first. The other text helpers use the same rule.
		if (color > 0x7FFFFF) {
			resolvedColor = 16777215;
		} else {
			resolvedColor = 0;
		}
		font.setGraphics(graphics);
		font.setColor(resolvedColor);
		font.drawText(text, x, y);
	}

	public void drawLabelText(Graphics graphics, int x, int y, String text) {
		drawTextCenteredColor(graphics, x, y, text, 0);
	}

	public void drawTextCenteredColor(Graphics graphics, int x, int y,
			String text, int color) {
		int resolvedColor;
		if (color > 0x7FFFFF) {
			resolvedColor = 16777215;
		} else {
			resolvedColor = 0;
		}
		font.setGraphics(graphics);
		font.setColor(resolvedColor);
		// Centers by subtracting half the measured width.
		font.drawText(text, x - font.measureWidth(text) / 2, y);
	}

	public void drawTextRightAligned(Graphics graphics, int x, int y, String text, int color) {
		int resolvedColor;
		if (color > 0x7FFFFF) {
			resolvedColor = 16777215;
		} else {
			resolvedColor = 0;
		}
		font.setGraphics(graphics);
		font.setColor(resolvedColor);
		// Right-aligns by subtracting the full measured width.
		font.drawText(text, x - font.measureWidth(text), y);
	}

	public void drawTextBox(Graphics graphics, int x, int y, String text,
			int width, int height, int color) {
		int resolvedColor;
		if (color > 0x7FFFFF) {
			resolvedColor = 16777215;
		} else {
			resolvedColor = 0;
		}
		GameCanvas.font.setGraphics(graphics);
		GameCanvas.font.setColor(resolvedColor);
		font.drawAligned(text, x, y, width, height, Graphics.TOP
				| Graphics.HCENTER);
	}

	public void drawTextBoxLeft(Graphics graphics, int x1, int y1,
			String text, int width, int height, int color) {
		int resolvedColor;
		if (color > 0x7FFFFF) {
			resolvedColor = 16777215;
		} else {
			resolvedColor = 0;
		}
		GameCanvas.font.setGraphics(graphics);
		GameCanvas.font.setColor(resolvedColor);
		font.drawAligned(text, x1, y1, width, height, Graphics.TOP);
	}

	public void releaseMenuScreen() {
		// Each release method lets the screen free its assets and then drops the reference.
		if (menuScreen != null) {
			menuScreen.reset();
			menuScreen = null;
		}
	}

	public void releaseReadyScreen() {
		if (readyScreen != null) {
			readyScreen.releaseImages();
			readyScreen = null;
		}
	}

	public void releaseSeasonScreen() {
		if (seasonScreen != null) {
			seasonScreen.releaseAssets();
			seasonScreen = null;
		}
	}

	public void releaseLeagueScreen() {
		if (leagueScreen != null) {
			leagueScreen.releaseMenuImages();
			leagueScreen = null;
		}
	}

	public void releasePlayScreen() {
		if (playScreen != null) {
			playScreen.reloadAll();
			playScreen = null;
		}
	}

	public void ensureScreen() {
		// Building a screen object first releases the other menu, ready, season, league and play
		// screen objects, so those screens are not held together.
		switch (screenId) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 8:
		case 9:
		case 10:
		case 11:
			if (menuScreen == null) {
				logMessage(
						"--------canvas changed : menucanvas------------------------------");
				releaseReadyScreen();
				releaseSeasonScreen();
				releaseLeagueScreen();
				releasePlayScreen();
				menuScreen = new SplashScreen(midlet);
			}
			break;

		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
			if (readyScreen == null) {
				logMessage(
						"--------canvas changed : readycanvas------------------------------");
				releaseMenuScreen();
				releaseSeasonScreen();
				releaseLeagueScreen();
				releasePlayScreen();

				readyScreen = new DiceScreen(midlet);
			}
			break;

		case 61:
		case 62:
		case 63:
		case 64:
		case 65:
			if (seasonScreen == null) {
				logMessage(
						"--------canvas changed : seasoncanvas------------------------------");
				releaseMenuScreen();
				releaseReadyScreen();
				releaseLeagueScreen();
				releasePlayScreen();

				seasonScreen = new MatchupScreen(midlet);
			}
			break;

		case 100:
			if (leagueScreen == null) {
				logMessage(
						"--------canvas changed : myleaguecanvas------------------------------");
				releaseMenuScreen();
				releaseReadyScreen();
				releaseSeasonScreen();
				releasePlayScreen();

				leagueScreen = new MatchCanvas(midlet);

			}
			break;

		case 150:
		case 200:
			if (playScreen == null) {
				logMessage(
						"--------canvas changed : playcanvas------------------------------");
				releaseMenuScreen();
				releaseReadyScreen();
				releaseSeasonScreen();
				releaseLeagueScreen();

				playScreen = new GameScreen(midlet);
			}
			break;

		case 250:
			if (outroScreen == null) {

				releaseMenuScreen();
				releaseReadyScreen();
				releaseSeasonScreen();
				releaseLeagueScreen();
				releasePlayScreen();

				outroScreen = new OutroScreen(midlet);
			}
			break;

		default:
			break;
		}
	}

	public void showMessage() {

		// run promotes the message on the next frame, after which dispatchKey ignores keys.
		messagePending = true;
		dialogText = textTable.getString(176);
	}

	public void logMessage(String s) {
	}

	public void collectGarbage() {
		// Called after loads and most frames to free buffers on a small heap.
		System.gc();
	}

}
