/*
 * Runs the front-end screens of a game MIDlet: splash and loading, title, an eight-entry main
 * menu, options, paged info screens, stats and ranking tables, name entry with score upload, and a
 * licence check. Each screen has its own tick method, paint method and key handler, all sharing
 * GameCanvas state. Tick methods do one-time setup when screenTicks is 0, and later ticks drive
 * timing and network work. Static parts are drawn once into backBuffer through backGraphics, and
 * panelState records which panel is there so it is not redrawn. Paint methods blit that buffer,
 * draw live elements on top, and use markDirty or markAllDirty to choose what gets repainted.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import app.core.LicenseChecker;
import app.core.MultiTapEditor;

class SplashScreen extends GameCanvas{
	public static int pageCount2=0x02;
	public static Image splashImage;
    public static SpriteSheet iconSprites;
    public static byte mode2=0;
	public static Image overlayImage;
	public static Image promptImage;
	/**
	 * Shared by initAuth, paintAuthStatus and handleAuthKey; it is null when no check is in
	 * progress, and handleAuthKey then ignores keys.
	 */
	public static LicenseChecker auth;
    /**
     * Resets the game and season modes and records whether a saved match exists before any screen
     * runs.
     */
    public SplashScreen(Baseball2007 midlet) {
        super(midlet);

        // Sprites are loaded now unless screenId is 2; update loads them again on its second tick.
        if (screenId != 0x02) {
            loadSprites();
        }

        gameMode = 0;
        seasonMode=0;
        // hasSavedMatch is true only when loadGame returns exactly 1.
        hasSavedMatch = loadGame() == 1;
        messageShown=false;
    }

   
    /**
     * Loading is split over two ticks: images on tick 0, then resources, sprites and data tables
     * on tick 1. Once screenTicks passes 25 (0x19), screen 0x0B is requested, so the splash stays
     * up for about 26 ticks whatever the loading time.
     */
    public void update() {
        boolK = true;
        if (screenTicks == 0x00) {
            loadImages();
        } 
        else if (screenTicks == 0x01) {
            loadResources();
            loadSprites();
            loadDataTables();
        } 
        else if (screenTicks > 0x19) {
        	setPendingScreen(0x0B);
        }
    }

   
    /**
     * Fills the screen white and centres the splash image on it; before loadImages has run, the
     * image is null and only the white fill shows.
     */
    public void paintSplash(Graphics g) {
        GraphicsUtil.fillRect(g, 0, 0, screenWidth, screenHeight, 0xFFFFFF);
        if (splashImage!=null) {
            g.drawImage(splashImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    
    /**
     * Draws the scoreboard header into the back buffer, then the infoImage header and menu icon
     * frame 0 at fixed offsets inside the panel.
     */
    public void drawTitleBar() {
        renderScoreboard(0x6F,0);
        GraphicsUtil.drawImageIfVisible(backGraphics, panelLeft + 0x01, 4 + panelTop, infoImage);
        menuIconSprite.drawFrame(backGraphics, panelLeft + 0x12, panelTop + 0x06, 0);
    }
	
    public void paintBackground(Graphics g) {
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
    }
    /**
     * The title art is composed into the back buffer only on tick 0. The prompt appears from tick
     * 4 and is hidden on ticks divisible by 4: shown on 5, 6 and 7, hidden on 8. Its x of
     * (screenWidth-74)>>1 centres a 74-pixel-wide image.
     */
    public void paintTitleScreen(Graphics g){
		if(screenTicks==0x00) {
			paintTitle();messageShown=false;
		}
		GraphicsUtil.drawImageIfVisible(g,0,0,backBuffer);
		// blinking prompt below the title
		if(screenTicks>0x03)
			if(screenTicks%4!=0)
				GraphicsUtil.drawImageIfVisible(g,(screenWidth-74)>>1,cellY+panelHeight-32,promptImage);
	}

    /**
     * Keys are ignored for the first four ticks so that a held key cannot skip the title. The menu
     * starts with entry 0 at the top and highlighted.
     */
    public void handleSelect(int keyCode) {
    	if (screenTicks > 0x03) {
    		GameCanvas.menuTopRow = 0x00;
    		GameCanvas.hits = 0x00;
    		 setPendingScreen(0x04);
        }
    }

	public void animateCursor() {
	    // Tick 0 rebuilds the menu: it clamps the cursor, draws the static rows, and places the
	    // arrow at its right limit (109) moving left.
	    if (screenTicks == 0x00) {
	        // hits is also the career's hit count, which loadGame and resetState set: a cursor
	        // left outside the five rows shown goes back to the top row.
	        if(GameCanvas.hits<GameCanvas.menuTopRow||GameCanvas.hits>GameCanvas.menuTopRow+4)GameCanvas.hits=GameCanvas.menuTopRow;
	        drawRowList();
	        // The track is restarted only when another one is playing, so returning to the menu
	        // does not restart the music.
	        if(soundManager.getPlayingTrack()!=0x0A){soundManager.stopPlayback();soundManager.setPendingTrack(0x0A, true);}
	        GameCanvas.menuArrowX=109;
	        GameCanvas.menuArrowStep=-1;
	        markAllDirty();
	        messageShown=false;
			dialogClosing=true;
	    } else if (screenTicks %2== 0) {
			// The dirty rectangle is 10x15 at the arrow's row: y = midY+26+19*row, the same row y
			// that paintMainMenu uses.
			markDirty(midX+GameCanvas.menuArrowX,GameCanvas.midY+26+(GameCanvas.hits-GameCanvas.menuTopRow)*19,10,15);
	    	// menuArrowStep is -1 or 1, so the cursor moves 2 pixels every other tick. Both calls to
	    	// markDirty are needed, before and after the move, to clear the old spot and draw
	    	// the new one.
	    	GameCanvas.menuArrowX+=GameCanvas.menuArrowStep<<1;
	    	// The cursor bounces between 109 on the right and a left limit that depends on the
	    	// row. Row 2 has the limit 79, rows 0 and 4 have 89, which follows the same 5*|row-2|
	    	// indent as the drawn rows. menuArrowStep flips the direction at each end.
	    	if(GameCanvas.menuArrowX<=5*Math.abs(GameCanvas.hits-GameCanvas.menuTopRow-2)+78+1||GameCanvas.menuArrowX>=109)GameCanvas.menuArrowStep*=-1;
			markDirty(midX+GameCanvas.menuArrowX,GameCanvas.midY+26+(GameCanvas.hits-GameCanvas.menuTopRow)*19,10,15);
	    }
	}
	/**
	 * Draws the live parts over the static rows from drawRowList: the highlight bar, the bouncing
	 * arrow, and each row's number, separator and icon.
	 */
	public void paintMainMenu(Graphics g) {
	    GraphicsUtil.drawImageIfVisible(g, 0x00, 0x00, backBuffer);
		final int selectedRowY=midY+26+((GameCanvas.hits-GameCanvas.menuTopRow)*19);
		// The bar is indented by 5*|row-2| like the rows. For row 0, the indent is 10, so the bar
		// is cellX+26 wide and the white area after it is 127 wide.
		GraphicsUtil.fillRect(g,GameCanvas.cellX + 3,selectedRowY,GameCanvas.cellX + 16+5*Math.abs(GameCanvas.hits-GameCanvas.menuTopRow-2),15,0xDBFF);
		menuIconSprite.drawFrame(g, midX-9+5*Math.abs(GameCanvas.hits-GameCanvas.menuTopRow-2),selectedRowY,0x07);
		GraphicsUtil.fillRect(g, midX +8+5*Math.abs(GameCanvas.hits-GameCanvas.menuTopRow-2),selectedRowY,137-5*Math.abs(GameCanvas.hits-GameCanvas.menuTopRow-2),15,0xFFFFFF);
		menuIconSprite.drawFrame(g, GameCanvas.midX + GameCanvas.menuArrowX,selectedRowY,0x09);
		int index;
	    for (index = 0; index < 5; index++) {
	        // The list is circular over 8 entries and shows 5 rows starting at menuTopRow.
	        // hits-menuTopRow is the highlighted row and stays in 0..4.
	        final int entry= (GameCanvas.menuTopRow+index)%8;
	        final int rowY = GameCanvas.midY + 29 + 19*index;
	        // Numbers show entry+1, so entries read 1 to 8. The highlighted row's number,
	        // separator and icon shift 5 pixels left.
	        drawNumber(g,GameCanvas.midX + 19-3+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.menuTopRow?-5:0),rowY,entry+1,1,0);
		    GraphicsUtil.drawImageInClip(g, digitStrip,GameCanvas.midX + 19+5+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.menuTopRow?-5:0),rowY+6,3,3,75,0);
	        iconSprites.drawFrame(g,GameCanvas.midX + 19+11+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.menuTopRow?-5:0),rowY,entry);
	    }
	    drawSelectButton(g);
	    drawExitButton(g);
	}

    /**
     * Keys -1 and -6 move up and down, scrolling the circular list at the edges; digit keys 1 to 8
     * jump straight to an entry and run it.
     */
    public void handleNavigation(int keyCode) {
		// 1000 selects the last entry like key '8'
		if(keyCode==1000)keyCode=KEY_NUM8;
		if (keyCode == -1){
			// Up on the top row scrolls the window back one entry and highlights the new top. For
			// example, menuTopRow 0 and hits 0 become menuTopRow 7 and hits 7.
			if(GameCanvas.hits-GameCanvas.menuTopRow>0)GameCanvas.hits--;
			else GameCanvas.hits=GameCanvas.menuTopRow=(GameCanvas.menuTopRow+8-1)%8;
			// Each move puts the arrow at 107 moving right, so it restarts its bounce on the new
			// row.
			GameCanvas.menuArrowX=107;
			GameCanvas.menuArrowStep=1;
		}
		else if (keyCode == -6){
			// Down on the bottom row scrolls forward and keeps the highlight on the bottom row.
			// For example, menuTopRow 7 and hits 11 become menuTopRow 0 and hits 4. hits can
			// therefore exceed 7, which is why runMenuAction reduces it mod 8.
			if(GameCanvas.hits-GameCanvas.menuTopRow<4)GameCanvas.hits++;
			else GameCanvas.hits=(GameCanvas.menuTopRow=(GameCanvas.menuTopRow+1)%8)+5-1;
			GameCanvas.menuArrowX=107;
			GameCanvas.menuArrowStep=1;
		}
		else if(keyCode>=KEY_NUM1&&keyCode<=KEY_NUM8){GameCanvas.hits=GameCanvas.menuTopRow=keyCode-KEY_NUM1;GameCanvas.menuArrowX=107;keyCode=-0x14;}
		// A digit key has already set both hits and menuTopRow to digit-1, so the chosen entry is
		// highlighted at the top, and -0x14 then runs it here.
		if(keyCode==-0x14){runMenuAction();}
		// The dirty area covers the whole five-row list, because scrolling changes every row.
		markDirty(GameCanvas.cellX + 3,GameCanvas.cellY+56,170,92);
    }


    /**
     * On tick 0, connectAndSubmit is attempted once. Success requests screen 6. A false result and
     * an exception both open the same dialog (-112) with dialogId 0x0B.
     */
    public void tryConnect() {
        if (screenTicks == 0x00) {
            try {
                if (connectAndSubmit()) {
                	setPendingScreen(0x06);
                } 
                else {
                    openDialog(-112,-1,false);messageShown=false;
                    markAllDirty();
					dialogId=0x0B;
                }
            } 
            catch (Exception connException) {
                openDialog(-112,-1,false);messageShown=false;
                markAllDirty();
				dialogId=0x0B;
            }
        }
    }
    /**
     * Draws the stats panel into the back buffer once on tick 0 and forces a full repaint.
     */
    public void showResults() {
        if (screenTicks == 0x00) {
            dialogClosing = true;
        	paintStats();
        	markAllDirty();messageShown=false;
        }
    }

    /**
     * optionCount 6 gives rows 0 to 5.
     */
    public void openOptionsMenu() {
        if (screenTicks == 0x00) {
            optionCount = 0x06;
            // The cursor starts on row 1. Row 0 is never reached: up and down skip it and the
            // digit keys pick rows 1 to 5.
            optionRow=0; optionRow++;
            drawOptionsList();
            markAllDirty();
        }
    }
    /**
     * itemY works out to midY+15, so the highlight at itemY+17*optionRow sits exactly on the
     * dimmer row drawn by drawOptionsList.
     */
    public void paintOptionsMenu(Graphics g) {
	    GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
		int itemY=midY+23;
		int mH=8;
		int rowHeight=14;
		itemY-=mH;
		GraphicsUtil.fillRect(g,midX + 2,itemY+17*optionRow,9,rowHeight,0x9FFF);
	    drawNumber(g, midX +3, itemY + 3 + 17 * optionRow, optionRow, -1, 0);
		// The label tab is 48 wide on rows 0 to 2, which have a value box to the right, and 105
		// wide on the other rows.
		GraphicsUtil.drawTabCap(g,midX + 12,itemY+17*optionRow, optionRow<3?48:105,rowHeight, false,0x9FFF);
		drawTextAt(g,midX +(optionRow<5?17:17),itemY + 3+17*optionRow, textTable.getString(200+optionRow), 0xFFFFFF);
	    if(optionRow<3)GraphicsUtil.drawBeveledBox(g,midX + 63,itemY+17*optionRow, 54, rowHeight, 0x7FBF);
		// Row 1 shows volumeLevel as a two-position switch: the left tab when it is 1, the right
		// one otherwise. It is drawn brighter while row 1 is selected.
		if(volumeLevel==1){
			GraphicsUtil.drawTabCap(g, midX +63,itemY + 17,25, 14, true,(GameCanvas.optionRow== 1)?0x9FFF:0x7FBF);
		}else{
			GraphicsUtil.drawTabCap(g, midX +88,itemY + 17,29, 14, false,(GameCanvas.optionRow== 1)?0x9FFF:0x7FBF);
		}
		drawTextAt(g, midX + 74,itemY+21, textTable.getString(76), 0xFFFFFF);
		drawTextAt(g, midX + 90,itemY+21, textTable.getString(77), 0xFFFFFF);
		// Row 2 shows speedLevel 0, 1 or 2 as the left tab, the middle block or the right tab.
		if(speedLevel==0){
			GraphicsUtil.drawTabCap(g, midX +63,itemY + 34,20, 14, true,(GameCanvas.optionRow== 2)?0x9FFF:0x7FBF);
		}else if(speedLevel==1){
			GraphicsUtil.fillRect(g, midX +82,itemY + 34, 16, 14,(GameCanvas.optionRow== 2)?0x9FFF:0x7FBF);
		}else{
			GraphicsUtil.drawTabCap(g, midX +97,itemY + 34,20, 14, false,(GameCanvas.optionRow== 2)?0x9FFF:0x7FBF);
		}
		drawTextAt(g, midX + 74,itemY+38, textTable.getString(73), 0xFFFFFF);
		drawTextAt(g,midX + 88,itemY+38,textTable.getString(74),0xFFFFFF);
		drawTextAt(g, midX + 101,itemY+38, textTable.getString(75), 0xFFFFFF);
	    // Frames 4 and 5 mark both ends of the value box on the three value rows.
	    if(optionRow<3){
			menuIconSprite.drawFrame(g, midX + 63,itemY + 3 + 17 * optionRow, 4);
			menuIconSprite.drawFrame(g, midX + 110,itemY + 3 + 17 * optionRow, 5);
	    }
	    drawSelectButton(g);
	    drawMenuButton(g);
	}
	/**
	 * Maps keys to row moves or selects. Row 5 and key 1000 both save with flag 0 and return to
	 * screen 4.
	 */
	public void handleOptionsKey(int keyCode) {
		// Digit keys choose option n-1 and turn it into a select (-0x14). optionRow is set to
		// n-1 first and then raised by one, so the digit shown on screen matches. For example '1'
		// picks option 1.
		if(keyCode>=KEY_NUM1&&keyCode<KEY_NUM0+optionCount){keyCode=KEY_NUM1+(optionRow=keyCode-KEY_NUM1);optionRow++;keyCode=-0x14;}
		else if (keyCode == -1){optionRow=wrapIndex(optionRow-1,optionCount);if(optionRow==0)optionRow=optionCount-1;
		// Up and down restart track 0x0A if another is playing, for example after the sample that
		// row 1 queues.
		System.out.println("sound.getPlayingSoundID:" + soundManager.getPlayingTrack());
		if(soundManager.getPlayingTrack()!=0x0A)soundManager.setPendingTrack(0x0A, true);
			}
		else if (keyCode == -6){optionRow=wrapIndex(optionRow+1,optionCount);if(optionRow==0)optionRow=1;
		// When the wrapped row is 0 it becomes 1. Going down from row 5 therefore lands on row 1.
		if(soundManager.getPlayingTrack()!=0x0A)soundManager.setPendingTrack(0x0A, true);
			}
		// step is the direction for the speed setting; only the left key turns it to -1.
		int step=1;
		// On the first three rows, left and right also act as select. Left sets step=-1 so the speed
		// setting steps backward.
		if(optionRow<3&&keyCode==-2){keyCode=-0x14;step=-1;}
		else if(optionRow<3&&keyCode==-5)keyCode=-0x14;
	    // 0x3E8 is key code 1000.
	    if (keyCode== 0x3E8) {saveGame(0x0);setPendingScreen(0x04);} 
	    else if (keyCode == -0x14) {
	    	// Row 0 toggles vibration and pulses it for 250 ms as feedback. Row 1 flips
	    	// volumeLevel between 0 and 1 and queues track 6 as a sample. Row 2 cycles speedLevel
	    	// through 0 to 2 in the direction of step.
	    	if(optionRow==0 ){setVibration(!vibrationOn);soundManager.vibrate(250);}
			else if(optionRow==1 ){adjustVolume((volumeLevel+1)%2);soundManager.setPendingTrack(0x06, false);}
			else if(optionRow==2 ){speedLevel=wrapIndex(speedLevel+step,3);}
			else if(optionRow==3 ){openDialog(0x70,-2,false);
			dialogCursor=1; dialogId=0x06;}
			else if(optionRow==4 ){openDialog(0x70,-2,false);
			dialogCursor=1; dialogId=0x12;}
	    	else if(optionRow==5 ){saveGame(0x0);setPendingScreen(0x04);}
	
	    }
		// Repaints only the options area; the back buffer itself is not changed.
		markDirty(midX + 2,midY+23,115,99);
	}

	/**
	 * Forces one full repaint when the screen is entered.
	 */
	public void refreshScreen() {
        if (screenTicks == 0x00) {
            markAllDirty();
        }
    }
	/**
	 * The header is drawn into the back buffer only when panelState is not 1, so paging redraws
	 * just the live content.
	 */
	public void paintAbout(Graphics g) {
		if (panelState != 1) {
            renderScoreboard(0x35,0x0B);
            iconSprites.drawFrame(backGraphics, 0x0D + panelLeft, 0x06 + panelTop, 0x05);
            panelState = 1;
        }
        GraphicsUtil.drawImageIfVisible(g, 0x00, 0x00, backBuffer);
	    // Draws the counter from right to left as total, separator glyph from digitStrip, then
	    // current page (pageIndex+1). Page indexes other than 0 and 1 get only this counter and
	    // the menu button.
	    drawNumber(g,cellX + panelWidth -0xA,cellY+5,pageCount,1,0x00);
		GraphicsUtil.drawImageInClip(g, digitStrip,cellX + panelWidth -16,cellY + 5,5,9,70,0);
	    drawNumber(g, cellX + panelWidth -0x18,cellY+5 ,( pageIndex ) + 1,1,0x00);
	    switch (pageIndex) {
	        case 0x00:
	        	final int itemY=8+midY+16;
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY, 128,24,9301);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+24+2,128,11,28075);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+2+24+11+2,128,24,9301);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+2+24+2+11+24+2,128,25,28075);
	            for (int index = 0; index < 7; index++) {
					drawTextCenteredColor(g, cellX + (panelWidth >> 1),midY+0x1A + 0xD * index, ( index == 4 ? ("v" + version) :textTable.getString( 80 + index)),  ( index == 0  || index == 1 || index == 3 || index == 4 ? 16777215 : 16777215 ));
	            }
	            break;
			case 0x01:
	        for (int index = 0; index < 6; index++) {
				// Page 1 is a two-column grid of six rows 14 pixels apart. The last row is 34 tall
				// to hold longer text, and texts 87 to 90 are placed in its cells.
				GraphicsUtil.drawSideEdge(g,midX - 4,midY+20 + 14*index, 61,(index==5)?34:13,true, 28075);
				GraphicsUtil.drawSideEdge(g,midX +57,midY+20 + 14*index, 67,(index==5)?34:13,false,9301);
	        }
	        this.drawTextBox(g, midX +29,midY+22, this.textTable.getString(87), 0x64, 0x0E, 0xB6FFFF);
	        this.drawTextBox(g, midX +93,midY+22, this.textTable.getString(88), 0x64, 0x0E, 0xB6FFFF);
	        this.drawTextBox(g, midX +29,midY+101+1, this.textTable.getString(89), 0x64, 0x0B, 0xB6FFFF);
	        this.drawTextBox(g, midX +93,midY+90+1, this.textTable.getString(90), 0x64, 0x0B, 0xB6FFFF);
	            break;
	    }
	    drawMenuButton(g);
	}

    /**
     * Key -5 pages forward, -2 pages back, and 1000 returns to screen 4.
     */
    public void handleMenuKey(int keyCode) {
        if (keyCode == -5) {
            // pageIndex wraps within pageCount pages. runMenuAction sets pageCount to 23 or 2
            // before it opens these screens.
            pageIndex = wrapIndex(pageIndex+1, pageCount);
            markAllDirty();
        } 
        else if (keyCode == -2) {
            pageIndex = wrapIndex(pageIndex-1, pageCount);
            markAllDirty();
        } 
        else if (keyCode == 0x3E8) {
            setPendingScreen(0x04);
        }
    }

    /**
     * Tick 0 prepares the editor and the static frame. Each later tick checks whether
     * handleInputKey has requested an upload.
     */
    public void updateNameEntry() {
    	if (screenTicks == 0x00) {
            if (nameEditor == null) {
                nameEditor = new MultiTapEditor("", 0x0B, 0x0C);
            }

            // panelState 6 marks the name-entry frame as already in the back buffer. uploadStatus
            // is cleared only when the frame is rebuilt, so a failure message stays across ticks.
            if (this.panelState != 6) {
                renderScoreboard(0x50,0x00);
                iconSprites.drawFrame(backGraphics, 0x0D + panelLeft, 0x05 + panelTop, 0x04);
                panelState = 6;
                
                GraphicsUtil.fillRect(backGraphics,midX-4,midY+18,128,61,0xB6FFFF);
                GraphicsUtil.fillRoundedRect(backGraphics,midX-2,midY+20,124,57,0xDBFF);

                GraphicsUtil.fillRect(backGraphics,midX-4,midY+79,128,45,9301);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22,midY+79+9,77,14,0xDBFF);
                GraphicsUtil.fillRoundedRect(backGraphics,midX+22+1,midY+79+9+1,75,12,0x00);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22-1,midY+79+9-1,75+4,14+2,16767744);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22,midY+79+9,75+2,14,16749056);
                
                drawTextBox(backGraphics,screenWidth/2,midY+107,this.textTable.getString(7),110,11,16777215);
                markDirty(0,0,screenWidth, midY+79+9);
                uploadStatus = 0;
            }
        }

        if (uploadState == 1) {
            // The state moves to 2 before the network call, so a later tick cannot start a second
            // upload.
            uploadState = 2;
            try {
                if (uploadScore()) {
                    saveVersion = 1;
                    saveName = nameEditor.getCapitalizedText();
                    // saveVersion and saveName are set before saveGame(0x10000) so that the save
                    // includes them. saveVersion 1 later makes main-menu entry 4 open rankings
                    // directly.
                    saveGame(0x10000);
                    uploadState = 3;
                    openDialog(0x80,0x04,true);
					dialogId=0x04;
					rankingPage=0;
                } 
                else {
                    uploadState = 0;
                }
            } 
            catch (Exception e) {
                // An exception resets the state but keeps the last uploadStatus, so the message
                // shown may be from an earlier attempt.
                uploadState = 0;
            }messageShown=false;messagePending=false;
        }

        // A full repaint every tick keeps the dialog and the blinking cursor current.
        markAllDirty();
    }

    public void paintNameEntry(Graphics g) {
        // This lower area is re-marked on every paint, so the cursor blink and the edited text are
        // redrawn on the next frame without any key press.
        markDirty(0,midY+33, screenWidth, screenHeight);
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);

        // uploadStatus picks the line: 0 is the prompt (text 6), 1 is a connection or reply
        // failure (231), and 2 is a rejected score (232), as set by uploadScore.
        if (uploadState == 0) {
            if (uploadStatus == 0) {
                drawTextBox(g,screenWidth/2,midY+33,textTable.getString(6), 110, 11, 0x00);
            } 
            else if (uploadStatus == 1) {
                drawTextBox(g, screenWidth/2,midY+33,textTable.getString(231), 110, 11, 0x00);
            } 
            else if (uploadStatus == 2) {
                drawTextBox(g, screenWidth/2,midY+33,textTable.getString(232), 110, 11, 0x00);
            }

            final String displayText = nameEditor.getCapitalizedText().substring(0, nameEditor.getCursor());
            final int center=screenWidth/2;
            final int length=font.measureWidth(nameEditor.getCapitalizedText());
            // The name is centred, so its left edge is center-length/2; the cursor goes after the
            // text before the cursor. For example, center 88, length 40 and prefix width 10 give
            // 88-20+10+1 = 79.
            final int cursorX = (center - (length / 2))+ font.measureWidth(displayText) + 1;

            if (screenTicks % 4 < 2) {
                GraphicsUtil.drawHorizontalLine(g, cursorX, midY+100, 5, 16777215);
            }

            drawTextCenteredColor(g, screenWidth/2,midY+91, nameEditor.getCapitalizedText(), 16777215);

            // The OK button appears at three characters, the same minimum that handleInputKey
            // needs to start an upload.
            if (nameEditor.getLength() >= 3) {
                drawOkButton(g);
            }
        } 
        else if (uploadState == 1) {
        }

        drawMenuButton(g);
    }

    /**
     * In state 0, keys edit the name or confirm it; in state 1, a back key cancels. States 2 and 3
     * ignore keys.
     */
    public void handleInputKey(int keyCode) {
        if (uploadState == 0) {
        	// Back keys leave the screen only when the name is empty; otherwise they go to the
        	// editor like any other key.
        	if (nameEditor.getLength() == 0x00 && (keyCode == 0x3E8||keyCode==-0x16) ){
                	setPendingScreen(0x04);
            } 
			else{
                nameEditor.pressKey(keyCode);
                // Keys -0x14 and -0x15 confirm a name of three or more characters. State 1 shows
                // text 177 and is picked up by updateNameEntry on its next tick.
                if (nameEditor.getLength() >= 0x03 && (keyCode==-0x14||keyCode==-0x15)) {
        			messagePending = true;
        			dialogText=textTable.getString(177);
                    uploadState = 1;
                } 
            }
        } 
		else if (uploadState == 1) {
        	// Cancel works only while the upload is still pending, before updateNameEntry moves
        	// the state to 2.
        	if (keyCode == 0x3E8||keyCode==-0x16) {
            	uploadState = 0;messagePending=false;
            }
        }
    }
    /**
     * Returns true only when the server accepts the score; every path disconnects. A failed
     * connect or a bad reply sets uploadStatus 1, and a rejection sets 2.
     */
    public boolean uploadScore() {
        netClient = new ServerConnection();
		soundManager.stopPlayback();
		// networkBusy is true only during connect.
		networkBusy = true;
		boolean connected = netClient.connect(nameEditor.getCapitalizedText(), 0x05, version, "scores.example", 0x2B06);
		networkBusy = false;
		if (!connected) {
			netClient.disconnect();
			uploadStatus = 0x01;
			return false;
		}
		int winPercent=0;
		// The win percentage is integer-rounded down: 7 wins and 3 losses give 70. With no games
		// played it stays 0, which avoids division by zero.
		if(wins+losses>0)winPercent=100*wins/(wins+losses);
		netClient.addField(0x0,wins)
				.addField(0x1,losses)
                .addField(0x2,titles)
                .addField(0x3,winPercent)
                .addField(0x4,derbyRecord)
                .addField(0x5,rankingValue)
                .addField(0x6,bestScore)
				.sendName((byte)0x01, nameEditor.getCapitalizedText());
		// A reply status other than 1 counts as a failed exchange, not a rejection.
		if (netClient.getReplyStatus() != 0x01) {
			netClient.disconnect();
			uploadStatus = 0x01;
			return false;
		}
		// Status byte 0 means accepted; the result is read before disconnecting.
		boolean accepted = netClient.getStatusByte() == 0x00;
		netClient.disconnect();
		if (accepted) {
			return true;
		}
		uploadStatus = 0x02;
		return false;
	}
    /**
     * Tick 0 creates the checker from two application properties and draws its progress text. The
     * check runs on tick 1, so the text is already drawn a tick earlier.
     */
    public void initAuth() {
		if(screenTicks==0x00){
	    auth=null;
		auth=new LicenseChecker(((MIDlet) midlet).getAppProperty("CarrierDeviceId"),
				(((MIDlet) midlet).getAppProperty("INSTANCE_IDENTIFIER")),midlet);
		GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
		drawTextBox(backGraphics, screenWidth>>1, screenHeight>>1, auth.progressText, 0x78, 0x0C, 0x00);
		}else if(screenTicks==1) auth.check();
		// The whole screen is marked dirty on every tick, whatever the tick.
		markDirty(0,0,screenWidth, screenHeight);
	}
    /**
     * The result is examined only on tick 2. Messages are drawn into the back buffer after it has
     * been blitted, so they appear on the next paint.
     */
    public void paintAuthStatus(Graphics g ) {
	    GraphicsUtil.drawImageIfVisible(g , 0, 0, backBuffer);
		// STATE_VALID: check passed, STATE_INVALID: licence rejected, otherwise retry
		if(screenTicks==2)
		if(auth.state==auth.STATE_VALID){
			// Clearing auth after success makes handleAuthKey ignore further keys.
			setPendingScreen(0x01);
			auth = null;
		}else if(auth.state==auth.STATE_INVALID){
			GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
			drawTextBox(backGraphics, screenWidth>>1, screenHeight/2-40, auth.invalidText, 0x78, 0x0C, 0x00);
				
		}else{
			GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
			drawTextBox(backGraphics, screenWidth>>1, screenHeight/2-23, auth.retryText, 0x78, 0x0C, 0x00);
		}
	}
    /**
     * After an invalid result, only '1' does anything: it leaves for screen 0xFA. In other states,
     * '1' sets screenTicks to 0 so initAuth builds a new checker and retries, and '2' leaves for
     * 0xFA.
     */
    public void handleAuthKey(int keyCode) {
		if(auth==null)return;
    			if(auth.state==auth.STATE_INVALID){
    				if(keyCode=='1'){auth = null;setPendingScreen(0xFA);}
    			}
				else
					if(keyCode=='1') screenTicks=0;
					else if(keyCode=='2') {auth = null;setPendingScreen(0xFA);}
    }
    /**
     * Runs the main-menu entry under the highlight. Each entry opens a dialog or requests another
     * screen.
     */
    public void runMenuAction() {
		// hits can be menuTopRow+4 with menuTopRow up to 7, so it is reduced mod 8 to the entry
		// number 0..7.
		final int index=hits%8;
        switch (index) {
            // Entry 0 opens dialog 0x80 with id 0.
            case 0x00: openDialog(0x80,0x03,true);
				dialogId=0x00;break;
            case 0x01: 
            		{
    		            // Entry 1 loads the save. With a custom player it goes to screen 0x64 and
    		            // picks the menu from the progress. Round 10 at progress 35 gives menu
    		            // 0x0D, progress 35 otherwise gives 11, even progress gives menu 0 with
    		            // the cursor reset, and odd progress gives 0x0E with the track cleared.
    		            gameMode=0x03;
    		            loadGame();prepareGame();
    					if(hasCustomPlayer ){
    							setPendingScreen(0x64);
    					if(round==0x0A&&roundProgress==35 )
    							setPendingMenuIndex(0x0D);
    					else
    						if(roundProgress==35)setPendingMenuIndex(11);
    					else if(roundProgress%2==0){setPendingMenuIndex(0);menuCursor=0;}
    					else 
    					{
    							soundManager.setCurrentTrack(-1);
    							setPendingMenuIndex(0x0E);
    					}
    					}else{
						// Without a custom player, the season setup starts at screen 50 with both
						// sides unassigned (-1) and the lineup cursor and scroll reset.
						seasonMode=1;
						sideTeams[1]=sideTeams[0]=-1;
    					cursor=0;lineupScroll=0;
    							setPendingScreen(50);prepareGame();
    					}
				}break;
        	// Entries 2 and 5 start their paged screens at page 0 with 23 and 2 pages, the counts
        	// that handleMenuKey wraps within.
        	case 0x02: pageIndex =0;pageCount=23;setPendingScreen(0x0A);break;
			case 0x03: setPendingScreen(0x08);break;
			// Entry 4 shows rankings once a score has been uploaded (saveVersion 1); otherwise it
			// stops the music and opens screen 7.
			case 0x04: if(saveVersion==1){openDialog(0x80,0x04,true);dialogId=0x04;rankingPage=0;}else{soundManager.stopPlayback();setPendingScreen(0x07);}break;
            case 0x05: pageIndex = 0;pageCount=2;setPendingScreen(0x09);break;
            // Entries 6 and 7 open dialogs with the cursor on the second choice; dialogId tells
            // them apart.
            case 0x06:openDialog(0x80,-3,false);dialogId=2;dialogCursor=1;break;
            case 0x07:openDialog(0x80,-1,false);dialogCursor=1;dialogId=0x18;break;
        }
    }
	/**
	 * Stacks images ti1 to ti4 top to bottom from y = screenHeight-220, each placed directly below
	 * the one before by its height.
	 */
	public void paintTitle(){
		collectGarbage();
		int y=screenHeight-220;
		for(int i=0x00;i<4;i++){
		// Only one strip is held at a time; the reference is dropped and garbage collected before
		// the next load.
		Image ti=loadImage("ti"+(i+1));
		GraphicsUtil.drawImageIfVisible(backGraphics, 0, y, ti);
		y+=ti.getHeight();
		ti=null;
		collectGarbage();
		}
	}
    /**
     * Draws the five static row frames and the menu header into the back buffer for paintMainMenu.
     */
    public void drawRowList() {
		// panelState 0 means the rows are already in the back buffer.
		if(panelState==0x00) return;
 		renderScoreboard(0x71,0x05);
        GraphicsUtil.drawImageIfVisible(backGraphics, panelLeft+0x01, 0x04 + panelTop, infoImage);
        menuIconSprite.drawFrame(backGraphics, 0x12 + panelLeft, 0x06 + panelTop, 0);
        int index;
        for (index = 0; index < 5; index++) {
		        // Rows are indented by 5*|index-2|: row 2 is not indented and rows 0 and 4 are
		        // indented by 10, so the list bows outward in the middle.
		        menuIconSprite.drawFrame(backGraphics, GameCanvas.midX + 1+5*Math.abs(index-2), GameCanvas.midY + 26 + 19*index, 0x06);
		        GraphicsUtil.fillRect(backGraphics, GameCanvas.midX + 19+5*Math.abs(index-2), GameCanvas.midY + 26 + 19*index,126-5*Math.abs(index-2), 15, 9633791);
		        menuIconSprite.drawFrame(backGraphics, GameCanvas.midX + 85+5*Math.abs(index-2), GameCanvas.midY + 29 + 19*index, 0x08);
        }
        // Other panels set panelState to -1, 1 or 6, which forces this redraw when the menu is
        // entered again.
        panelState = 0x00;
    }
    /**
     * Draws the header and rows 1 to 5 in the dim colour; paintOptionsMenu then overlays the
     * selected row.
     */
    public void drawOptionsList() {
 		renderScoreboard(0x40,0x07);
        iconSprites.drawFrame(backGraphics, 0x10 + panelLeft, 0x06 + panelTop, 0x03);
		final int itemY=midY+23;
		int distance=8;
		int rowHeight=14;
		// row 0 is not listed; the selected row is drawn live by paintOptionsMenu
        for (int index = 1; index < optionCount; index++) {
			// rowY = midY+15+17*index, the same rows that paintOptionsMenu highlights.
			int rowY=itemY-distance+index*17;
	        GraphicsUtil.fillRect(backGraphics,midX + 2,rowY,9,rowHeight,0x407F);
	        drawNumber(backGraphics, midX +3, itemY + 3 + ( 17 * index)-distance,  index, -1, 0);
			GraphicsUtil.drawTabCap(backGraphics,midX + 12,rowY, (index<3?48:105),rowHeight, false,0x407F);
			drawTextAt(backGraphics,midX +17,rowY +3, textTable.getString(200+index), 0xFFFFFF);
		    if(index<3)
			    GraphicsUtil.drawBeveledBox(backGraphics,midX + 63,rowY,54,rowHeight,0x407F);
	    }
        // -1 marks the back buffer as holding neither the main menu rows nor another cached panel.
        panelState = -1;
    }

    /**
     * Builds the ranking table frame in the back buffer: the header text for rankingCategory,
     * column headings, and a bottom row with the player's own rank and values.
     */
    public void paintStats() {
		renderScoreboard(0x3D,0x03);
		int textIndex=0x08;
        iconSprites.drawFrame(backGraphics, 0x02 + panelLeft, 0x05 + panelTop, 0x04);
        this.backGraphics.setColor(0x000000);
		// rankingCategory 0..3 picks text 8..11. Value 4 also uses 11, the same as 3.
		textIndex+=rankingCategory;if(rankingCategory==0x04)textIndex--;
		drawTextRightAligned(backGraphics, cellX + panelWidth -0x07, panelTop+5, textTable.getString(textIndex), 0xFFFFFF);
    	GraphicsUtil.fillRect(backGraphics,midX - 4,midY+18,15,16,28075);
		GraphicsUtil.fillRect(backGraphics,midX +12,midY+18,65,16,28075);
		// Category 1 shows two numbers, so its value column is split into cells 21 and 24 wide;
		// other categories use one 46-wide cell.
		if(rankingCategory!=0x01){
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+18,46,16, 28075);
		}else{
			
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+18,21,16,28075);
			GraphicsUtil.fillRect(backGraphics,midX +100,midY+18,24,16, 28075);
		}
	    smallSheet.drawFrame(backGraphics,midX +17+17,midY+23,0x01);
	    GraphicsUtil.fillRect(backGraphics,midX - 4,midY+110,81,14,16767744);
		if(rankingCategory!=0x01){
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+110,46,14, 16767744);
		}else{
			
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+110,21,14,16767744);
			GraphicsUtil.fillRect(backGraphics,midX +100,midY+110,24,14, 16767744);
		}
    	GraphicsUtil.drawImageIfVisible(backGraphics, midX -3,midY+111, infoImage);
	    smallSheet.drawFrame(backGraphics, midX +12,midY+113, 0x00);
		// The player's own row is drawn at the bottom, apart from the five list rows that
		// paintRanking draws.
		drawSmallNumber(backGraphics, midX +50,midY+113, myRank);
 		switch(rankingCategory){
			case 0x00:
				smallSheet.drawFrame(backGraphics, midX +97,midY+23, 0x02);
				smallSheet.drawFrame(backGraphics, midX +117,midY+23, 0x03);
				drawNumber(backGraphics, midX +96,midY+113, wins, -1, -1);
				drawNumber(backGraphics, midX +116,midY+38+75, losses, -1, -1);break;
			case 0x01:
				smallSheet.drawFrame(backGraphics, midX +86,midY+23, 0x02);
				smallSheet.drawFrame(backGraphics, midX +104,midY+23, 0x05);
					drawNumber(backGraphics, midX +91,midY+38+75, titles, -1, -1);
					// Uses the same integer win percentage as uploadScore, with 0 when no games
					// have been played.
					drawNumber(backGraphics, midX +111,midY+38+75, (wins+losses==0?0:(100*wins/(wins+losses))), -1, -1);
					smallSheet.drawFrame(backGraphics, midX +118,midY+41+75, 0x06);
					break;
	        case 0x02:
	        	smallSheet.drawFrame(backGraphics, midX +84, midY +23, 7);
				drawNumber(backGraphics, midX +113, midY +113, derbyRecord, -1, -1);
				break;
			case 0x03: smallSheet.drawFrame(backGraphics, midX +81, midY+23, 8);
				drawNumber(backGraphics, midX +113, midY +38+75, rankingValue, -1, -1);
				break;
			case 0x04: smallSheet.drawFrame(backGraphics, midX +80, midY+23, 9);
				drawNumber(backGraphics, midX +117, midY +38+75, bestScore, -1, -1);
				break;
			}panelState = -1;
    }
    /**
     * Draws five list rows from rankingPage over the frame from paintStats. Each row's value
     * columns follow the same category layout.
     */
    public void paintRanking(Graphics g) {
		for(int index = 0; index < 5; index++){
			int rank_index=(rankingPage+index);
    	// Stripe colours follow the absolute rank index, not the screen row, so stripes keep their
    	// order when the page scrolls.
    	GraphicsUtil.fillRect(g,midX - 4,midY+35+index*15,15,14,rank_index%2==0?9301:28075);
		GraphicsUtil.fillRect(g,midX +12,midY+35+index*15,65,14,rank_index%2==0?9301:28075);
		if(rankingCategory==1){
			GraphicsUtil.fillRect(g,midX +78,midY+35+index*15,21,14,rank_index%2==0?9301:28075);
			GraphicsUtil.fillRect(g,midX +100,midY+35+index*15,24,14, rank_index%2==0?9301:28075);
		}else{
			GraphicsUtil.fillRect(g,midX +78,midY+35+index*15,46,14, rank_index%2==0?9301:28075);
		}
		// Rows past rankCount show only their striped background, with no data.
		if(rankCount>rank_index){
        	// Ranks below 10 start at midX-1 and longer ones at midX+3.
        	final int offsetX=rankValues[rank_index][0]<10?midX -1:midX +3;
        	drawNumber(g, offsetX, midY+38+index*15, rankValues[rank_index][0], -1, -1);
    		drawTextCenteredColor(g, midX +44,midY+39+index*15, rankNames[rank_index], 16767744);
			switch(rankingCategory){
			case 0x00:
				drawNumber(g, midX +96,midY+38+index*15, rankValues[rank_index][1], -1, -1);
				drawNumber(g, midX +116,midY+38+index*15, rankValues[rank_index][2], -1, -1);
				break;
			case 0x01:
				drawNumber(g, midX +91,midY+38+index*15, rankValues[rank_index][1], -1, -1);
				drawNumber(g, midX +111,midY+38+index*15, rankValues[rank_index][2], -1, -1);
				smallSheet.drawFrame(g, midX +118,midY+41+index*15, 0x06);
				break;
			case 0x02:case 0x03:
				drawNumber(g, midX +113,midY+38+index*15, rankValues[rank_index][1], -1, -1);
				break;
			case 0x04:
				drawNumber(g, midX +116,midY+38+index*15, rankValues[rank_index][1], -1, -1);
				break;
			}
		}
		}
	    drawMenuButton(g);
	}
    /**
     * Loads the title prompt and splash images; releaseImages drops the same three.
     */
    public void loadImages() {
        promptImage = loadImage("h2");

        splashImage = loadImage("h7");
		overlayImage = loadImage("h8");
    }

    public void releaseImages() {
        promptImage = null;
        splashImage = null;
		overlayImage = null;
    }

    /**
     * Any exception is swallowed. Sheets assigned before the failure are kept, and the rest keep
     * their earlier values.
     */
    public void loadSprites() {
        try {  
            smallSheet = loadSprite("e1");
            buttonSprite = loadSprite("e2");
            iconSprites = loadSprite("e4");
            // The header frame is picked by customPlayerTeam*3+customBatterType, which assumes
            // customBatterType is in 0..2.
            infoImage = loadPaletteImage("e9",customPlayerTeam * 0x03 + customBatterType);
            menuIconSprite = loadSprite("f0");
			digitStrip = loadImage("f1");
			boxImage = loadImage("f3");
        } catch (Exception e) {
        }
    }
    /**
     * Releases each sprite sheet that is loaded, and nulls the plain images, so loadSprites can
     * run again later.
     */
    public void freeResources() {
        if (buttonSprite != null) {
            buttonSprite.release();
            buttonSprite = null;
        }
        if (iconSprites!= null) {
            iconSprites.release();
            iconSprites= null;
        }
        if (menuIconSprite!= null) {
            menuIconSprite.release();
            menuIconSprite= null;
        }
        if (smallSheet!= null) {
            smallSheet.release();
            smallSheet= null;
        }
		infoImage=null;digitStrip=null;boxImage=null;
    }

    /**
     * Frees every image and sheet that this class holds. Dropping the editor makes the next name
     * entry start empty.
     */
    public void reset() {
        releaseImages();
        freeResources();
        nameEditor = null;
        collectGarbage();
    }
}
