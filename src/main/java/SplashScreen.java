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
	public static Image loadingImage;
	public static LicenseChecker auth;
    public SplashScreen(Baseball2007 midletMain2) {
        super(midletMain2);

        if (screenId != 0x02) {
            loadSprites();
        }

        gameMode = 0;
        gameType=0;
        // boolI is true only when loadSaveData returns exactly 1.
        boolI = loadSaveData() == 1;
        messageOpen=false;
    }

   
    public void update() {
        boolK = true;
        // Loading is spread over the first two ticks so each frame does only part of the work. The
        // title screen follows after 0x19 ticks.
        if (screenTicks == 0x00) {
            loadImages();
        } 
        else if (screenTicks == 0x01) {
            loadCommonResources();
            loadSprites();
            finishLoading();
        } 
        else if (screenTicks > 0x19) {
        	setScreen(0x01);
        }
    }

   
    public void paintSplash(Graphics g) {
        GraphicsUtil.fillRect(g, 0, 0, screenWidth, screenHeight, 0xFFFFFF);
        if (splashImage!=null) {
            g.drawImage(splashImage, halfWidth, halfHeight, Graphics.VCENTER | Graphics.HCENTER);
        }
    }
    
    public void drawTitleBar() {
        drawHeader(0x6F,0);
        GraphicsUtil.drawImageIfVisible(backGraphics, panelLeft + 0x01, 4 + panelTop, headerImage);
        uiSprites.drawFrame(backGraphics, panelLeft + 0x12, panelTop + 0x06, 0);
    }
	
    public void paintBackground(Graphics g) {
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
    }
    public void paintLoading(Graphics g){
		// On the first tick the title art is drawn into the back buffer once. After that the
		// buffer is only copied.
		if(screenTicks==0x00) {
			paintTitle();messageOpen=false;
		}
		GraphicsUtil.drawImageIfVisible(g,0,0,backBuffer);
		// blinking prompt below the title
		if(screenTicks>0x03)
			if(screenTicks%4!=0)
				GraphicsUtil.drawImageIfVisible(g,(screenWidth-74)>>1,cellY+panelHeight-32,loadingImage);
	}

    public void handleSelect(int keyCode) {
    	// Input is ignored for the first 4 ticks, so a key already held down cannot skip the
    	// title.
    	if (screenTicks > 0x03) {
    		// The roster list always opens with entry 0 at the top and selected.
    		GameCanvas.runs = 0x00;
    		GameCanvas.hits = 0x00;
    		 setScreen(0x04);
        }
    }

	public void animateCursor() {
	    if (screenTicks == 0x00) {
	        drawRowList();
	        if(overlay.getPlayingSoundId()!=0x0A){overlay.stopSound();overlay.playSound(0x0A, true);}
	        // The cursor starts at its right limit, 109, moving left.
	        GameCanvas.shortA=109;
	        GameCanvas.playerIndex=-1;
	        repaintAll();
	        messageOpen=false;
			dialogRefresh=true;
	    } else if (screenTicks %2== 0) {
			repaintArea(midX+GameCanvas.shortA,GameCanvas.midY+26+(GameCanvas.hits-GameCanvas.runs)*19,10,15);
	    	// playerIndex is -1 or 1, so the cursor moves 2 pixels every other tick. Both calls to
	    	// repaintArea are needed, before and after the move, to clear the old spot and draw
	    	// the new one.
	    	GameCanvas.shortA+=GameCanvas.playerIndex<<1;
	    	// The cursor bounces between 109 on the right and a left limit that depends on the
	    	// row. Row 2 has the limit 79, rows 0 and 4 have 89, which follows the same 5*|row-2|
	    	// indent as the drawn rows. playerIndex flips the direction at each end.
	    	if(GameCanvas.shortA<=5*Math.abs(GameCanvas.hits-GameCanvas.runs-2)+78+1||GameCanvas.shortA>=109)GameCanvas.playerIndex*=-1;
			repaintArea(midX+GameCanvas.shortA,GameCanvas.midY+26+(GameCanvas.hits-GameCanvas.runs)*19,10,15);
	    }
	}
	public void paintRoster(Graphics g) {
	    GraphicsUtil.drawImageIfVisible(g, 0x00, 0x00, backBuffer);
		final int kY=midY+26+((GameCanvas.hits-GameCanvas.runs)*19);
		// Every row is indented by 5*|row-2|, so row 2 sits furthest left and the rows form a
		// curve. These widths must match the ones drawRowList puts into the back buffer.
		GraphicsUtil.fillRect(g,GameCanvas.cellX + 3,kY,GameCanvas.cellX + 16+5*Math.abs(GameCanvas.hits-GameCanvas.runs-2),15,0xDBFF);
		uiSprites.drawFrame(g, midX-9+5*Math.abs(GameCanvas.hits-GameCanvas.runs-2),kY,0x07);
		GraphicsUtil.fillRect(g, midX +8+5*Math.abs(GameCanvas.hits-GameCanvas.runs-2),kY,137-5*Math.abs(GameCanvas.hits-GameCanvas.runs-2),15,0xFFFFFF);
		uiSprites.drawFrame(g, GameCanvas.midX + GameCanvas.shortA,kY,0x09);
		int index;
	    for (index = 0; index < 5; index++) {
	        // The list is circular over 8 entries and shows 5 rows starting at runs. hits-runs is
	        // the highlighted row and stays in 0..4.
	        final int indexCopy= (GameCanvas.runs+index)%8;
	        final int yCopy = GameCanvas.midY + 29 + 19*index;
	        drawNumber(g,GameCanvas.midX + 19-3+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.runs?-5:0),yCopy,indexCopy+1,1,0);
		    GraphicsUtil.drawImageInClip(g, symbolImage,GameCanvas.midX + 19+5+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.runs?-5:0),yCopy+6,3,3,75,0);
	        iconSprites.drawFrame(g,GameCanvas.midX + 19+11+5*Math.abs(index-2)+(index==GameCanvas.hits-GameCanvas.runs?-5:0),yCopy,indexCopy);
	    }
	    drawFooter(g);
	    drawScrollArrows(g);
	}

    public void handleNavigation(int keyCode) {
		// 1000 selects the last entry like key '8'
		if(keyCode==1000)keyCode=0x38;
		if (keyCode == -1){
			if(GameCanvas.hits-GameCanvas.runs>0)GameCanvas.hits--;
			else GameCanvas.hits=GameCanvas.runs=(GameCanvas.runs+8-1)%8;
			GameCanvas.shortA=107;
			GameCanvas.playerIndex=1;
		}
		else if (keyCode == -6){
			if(GameCanvas.hits-GameCanvas.runs<4)GameCanvas.hits++;
			else GameCanvas.hits=(GameCanvas.runs=(GameCanvas.runs+1)%8)+5-1;
			GameCanvas.shortA=107;
			GameCanvas.playerIndex=1;
		}
		else if(keyCode>=0x31&&keyCode<=0x38){GameCanvas.hits=GameCanvas.runs=keyCode-0x31;GameCanvas.shortA=107;keyCode=-0x14;}
		if(keyCode==-0x14){runMenuAction();}
		repaintArea(GameCanvas.cellX + 3,GameCanvas.cellY+56,170,92);
    }


    public void tryConnect() {
        if (screenTicks == 0x00) {
            try {
                // Both a false result and an exception show the same dialog 0x0B.
                if (checkNetwork()) {
                	setScreen(0x06);
                } 
                else {
                    openDialog(-112,-1,false);messageOpen=false;
                    repaintAll();
					dialogId=0x0B;
                }
            } 
            catch (Exception connException) {
                openDialog(-112,-1,false);messageOpen=false;
                repaintAll();
				dialogId=0x0B;
            }
        }
    }
    public void showResults() {
        if (screenTicks == 0x00) {
            dialogRefresh = true;
        	paintStats();
        	repaintAll();messageOpen=false;
        }
    }

    public void openSoundMenu() {
        if (screenTicks == 0x00) {
            optionCount = 0x06;
            // The cursor starts on row 1. Row 0 is never reached by up or down, only by the '1'
            // key path.
            probability=0; probability++;
            drawSoundList();
            repaintAll();
        }
    }
    public void paintOptionsMenu(Graphics g) {
	    GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);
		int itemY=midY+23;
		int mH=8;
		int aiHeight=14;
		itemY-=mH;
		GraphicsUtil.fillRect(g,midX + 2,itemY+17*probability,9,aiHeight,0x9FFF);
	    drawNumber(g, midX +3, itemY + 3 + 17 * probability, probability, -1, 0);
		GraphicsUtil.drawTabCap(g,midX + 12,itemY+17*probability, probability<3?48:105,aiHeight, false,0x9FFF);
		drawText(g,midX +(probability<5?17:17),itemY + 3+17*probability, textTable.getText(200+probability), 0xFFFFFF);
	    if(probability<3)GraphicsUtil.drawBeveledBox(g,midX + 63,itemY+17*probability, 54, aiHeight, 0x7FBF);
		if(volumeLevel==1){
			GraphicsUtil.drawTabCap(g, midX +63,itemY + 17,25, 14, true,(GameCanvas.probability== 1)?0x9FFF:0x7FBF);
		}else{
			GraphicsUtil.drawTabCap(g, midX +88,itemY + 17,29, 14, false,(GameCanvas.probability== 1)?0x9FFF:0x7FBF);
		}
		drawText(g, midX + 74,itemY+21, textTable.getText(76), 0xFFFFFF);
		drawText(g, midX + 90,itemY+21, textTable.getText(77), 0xFFFFFF);
		if(speedLevel==0){
			GraphicsUtil.drawTabCap(g, midX +63,itemY + 34,20, 14, true,(GameCanvas.probability== 2)?0x9FFF:0x7FBF);
		}else if(speedLevel==1){
			GraphicsUtil.fillRect(g, midX +82,itemY + 34, 16, 14,(GameCanvas.probability== 2)?0x9FFF:0x7FBF);
		}else{
			GraphicsUtil.drawTabCap(g, midX +97,itemY + 34,20, 14, false,(GameCanvas.probability== 2)?0x9FFF:0x7FBF);
		}
		drawText(g, midX + 74,itemY+38, textTable.getText(73), 0xFFFFFF);
		drawText(g,midX + 88,itemY+38,textTable.getText(74),0xFFFFFF);
		drawText(g, midX + 101,itemY+38, textTable.getText(75), 0xFFFFFF);
	    if(probability<3){
			uiSprites.drawFrame(g, midX + 63,itemY + 3 + 17 * probability, 4);
			uiSprites.drawFrame(g, midX + 110,itemY + 3 + 17 * probability, 5);
	    }
	    drawFooter(g);
	    drawSoftKeys(g);
	}
	public void handleOptionsKey(int keyCode) {
		// Digit keys choose option n-1 and turn it into a select (-0x14). probability is set to
		// n-1 first and then raised by one, so the digit shown on screen matches. For example '1'
		// picks option 1.
		if(keyCode>=0x31&&keyCode<0x31+optionCount){keyCode=0x31+(probability=keyCode-0x31);probability++;keyCode=-0x14;}
		else if (keyCode == -1){probability=wrapIndex(probability-1,optionCount);if(probability==0)probability=optionCount-1;
		System.out.println("sound.getPlayingSoundID:" + overlay.getPlayingSoundId());
		if(overlay.getPlayingSoundId()!=0x0A)overlay.playSound(0x0A, true);
			}
		else if (keyCode == -6){probability=wrapIndex(probability+1,optionCount);if(probability==0)probability=1;
		if(overlay.getPlayingSoundId()!=0x0A)overlay.playSound(0x0A, true);
			}
		int dB=1;
		// On the first three rows, left and right also act as select. Left sets dB=-1 so the speed
		// setting steps backward.
		if(probability<3&&keyCode==-2){keyCode=-0x14;dB=-1;}
		else if(probability<3&&keyCode==-5)keyCode=-0x14;
	    if (keyCode== 0x3E8) {saveRecord(0x0);setScreen(0x04);} 
	    else if (keyCode == -0x14) {
	    	if(probability==0 ){setMusic(!musicOn);overlay.vibrate(250);}
			else if(probability==1 ){setVolume((volumeLevel+1)%2);overlay.playSound(0x06, false);}
			else if(probability==2 ){speedLevel=wrapIndex(speedLevel+dB,3);}
			else if(probability==3 ){openDialog(0x70,-2,false);
			menuSelection=1; dialogId=0x06;}
			else if(probability==4 ){openDialog(0x70,-2,false);
			menuSelection=1; dialogId=0x12;}
	    	else if(probability==5 ){saveRecord(0x0);setScreen(0x04);}
	
	    }
		repaintArea(midX + 2,midY+23,115,99);
	}

	public void refreshScreen() {
        if (screenTicks == 0x00) {
            repaintAll();
        }
    }
	public void paintMenu(Graphics g) {
		if (drawState != 1) {
            drawHeader(0x35,0x0B);
            iconSprites.drawFrame(backGraphics, 0x0D + panelLeft, 0x06 + panelTop, 0x05);
            drawState = 1;
        }
        GraphicsUtil.drawImageIfVisible(g, 0x00, 0x00, backBuffer);
	    drawNumber(g,cellX + panelWidth -0xA,cellY+5,sleepCount,1,0x00);
		GraphicsUtil.drawImageInClip(g, symbolImage,cellX + panelWidth -16,cellY + 5,5,9,70,0);
	    drawNumber(g, cellX + panelWidth -0x18,cellY+5 ,( pageIndex ) + 1,1,0x00);
	    switch (pageIndex) {
	        case 0x00:
	        	final int itemY=8+midY+16;
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY, 128,24,9301);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+24+2,128,11,28075);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+2+24+11+2,128,24,9301);
	        	GraphicsUtil.drawFramedBox(g,midX - 4,itemY+2+24+2+11+24+2,128,25,28075);
	            final String versionStr = version;
	            for (int index = 0; index < 7; index++) {
					drawCenteredText(g, cellX + (panelWidth >> 1),midY+0x1A + 0xD * index, ( index == 4 ? ("v" + versionStr) :textTable.getText( 80 + index)),  ( index == 0  || index == 1 || index == 3 || index == 4 ? 16777215 : 16777215 ));
	            }
	            break;
			case 0x01:
	        for (int index = 0; index < 6; index++) {
				GraphicsUtil.drawSideEdge(g,midX - 4,midY+20 + 14*index, 61,(index==5)?34:13,true, 28075);
				GraphicsUtil.drawSideEdge(g,midX +57,midY+20 + 14*index, 67,(index==5)?34:13,false,9301);
	        }
	        this.drawWrappedText(g, midX +29,midY+22, this.textTable.getText(87), 0x64, 0x0E, 0xB6FFFF);
	        this.drawWrappedText(g, midX +93,midY+22, this.textTable.getText(88), 0x64, 0x0E, 0xB6FFFF);
	        this.drawWrappedText(g, midX +29,midY+101+1, this.textTable.getText(89), 0x64, 0x0B, 0xB6FFFF);
	        this.drawWrappedText(g, midX +93,midY+90+1, this.textTable.getText(90), 0x64, 0x0B, 0xB6FFFF);
	            break;
	    }
	    drawSoftKeys(g);
	}

    public void handleMenuKey(int keyCode) {
        if (keyCode == -5) {
            // pageIndex wraps within sleepCount pages. runMenuAction sets sleepCount to 23 or 2
            // before it opens these screens.
            pageIndex = wrapIndex(pageIndex+1, sleepCount);
            repaintAll();
        } 
        else if (keyCode == -2) {
            pageIndex = wrapIndex(pageIndex-1, sleepCount);
            repaintAll();
        } 
        else if (keyCode == 0x3E8) {
            setScreen(0x04);
        }
    }

    public void updateDownload() {
    	if (screenTicks == 0x00) {
            // The editor is made only once, so text typed before a failed upload is still there on
            // a retry.
            if (nameEditor == null) {
                nameEditor = new MultiTapEditor("", 0x0B, 0x0C);
            }

            if (this.drawState != 6) {
                drawHeader(0x50,0x00);
                iconSprites.drawFrame(backGraphics, 0x0D + panelLeft, 0x05 + panelTop, 0x04);
                drawState = 6;
                
                GraphicsUtil.fillRect(backGraphics,midX-4,midY+18,128,61,0xB6FFFF);
                GraphicsUtil.fillRoundedRect(backGraphics,midX-2,midY+20,124,57,0xDBFF);

                GraphicsUtil.fillRect(backGraphics,midX-4,midY+79,128,45,9301);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22,midY+79+9,77,14,0xDBFF);
                GraphicsUtil.fillRoundedRect(backGraphics,midX+22+1,midY+79+9+1,75,12,0x00);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22-1,midY+79+9-1,75+4,14+2,16767744);
                GraphicsUtil.drawRoundedBorder(backGraphics,midX+22,midY+79+9,75+2,14,16749056);
                
                drawWrappedText(backGraphics,screenWidth/2,midY+107,this.textTable.getText(7),110,11,16777215);
                repaintArea(0,0,screenWidth, midY+79+9);
                uploadStatus = 0;
            }
        }

        if (uploadState == 1) {
            // The 1 to 2 step happens before the call, so an upload is tried only once per
            // request. Both failure paths go back to 0 so the user can edit and send again.
            uploadState = 2;
            try {
                if (uploadScore()) {
                    // Once an upload succeeds, saveVersion is set to 1 and saved. From then on
                    // menu entry 4 opens the ranking dialog in place of this screen.
                    saveVersion = 1;
                    playerName = nameEditor.getText();
                    saveRecord(0x10000);
                    uploadState = 3;
                    openDialog(0x80,0x04,true);
					dialogId=0x04;
					rankingOffset=0;
                } 
                else {
                    uploadState = 0;
                }
            } 
            catch (Exception e) {
                uploadState = 0;
            }messageOpen=false;messageRequest=false;
        }

        repaintAll();
    }

    public void paintDownload(Graphics g) {
        repaintArea(0,midY+33, screenWidth, screenHeight);
        GraphicsUtil.drawImageIfVisible(g, 0, 0, backBuffer);

        if (uploadState == 0) {
            if (uploadStatus == 0) {
                drawWrappedText(g,screenWidth/2,midY+33,textTable.getText(6), 110, 11, 0x00);
            } 
            else if (uploadStatus == 1) {
                drawWrappedText(g, screenWidth/2,midY+33,textTable.getText(231), 110, 11, 0x00);
            } 
            else if (uploadStatus == 2) {
                drawWrappedText(g, screenWidth/2,midY+33,textTable.getText(232), 110, 11, 0x00);
            }

            // The cursor X is the centred text's left edge plus the width of the text before the
            // cursor. It blinks on 2 of every 4 ticks.
            final String displayText = nameEditor.getText().substring(0, nameEditor.getCursor());
            final int center=screenWidth/2;
            final int length=font.stringWidth(nameEditor.getText());
            final int cursorX = (center - (length / 2))+ font.stringWidth(displayText) + 1;

            if (screenTicks % 4 < 2) {
                GraphicsUtil.drawHorizontalLine(g, cursorX, midY+100, 5, 16777215);
            }

            drawCenteredText(g, screenWidth/2,midY+91, nameEditor.getText(), 16777215);

            // Names shorter than 3 characters cannot be confirmed. handleInputKey checks the same
            // limit before it requests an upload.
            if (nameEditor.length() >= 3) {
                drawConfirmKey(g);
            }
        } 
        else if (uploadState == 1) {
        }

        drawSoftKeys(g);
    }

    public void handleInputKey(int keyCode) {
        if (uploadState == 0) {
        	// With an empty name, back leaves the screen and the key is not passed to the editor.
        	if (nameEditor.length() == 0x00 && (keyCode == 0x3E8||keyCode==-0x16) ){
                	setScreen(0x04);
            } 
			else{
                nameEditor.handleKey(keyCode);
                if (nameEditor.length() >= 0x03 && (keyCode==-0x14||keyCode==-0x15)) {
        			messageRequest = true;
        			dialogText=textTable.getText(177);
                    uploadState = 1;
                } 
            }
        } 
		else if (uploadState == 1) {
        	if (keyCode == 0x3E8||keyCode==-0x16) {
            	uploadState = 0;messageRequest=false;
            }
        }
    }
    public boolean uploadScore() {
        netClient = new ServerConnection();
		overlay.stopSound();
		networkBusy = true;
		// networkBusy is set only while connect is running.
		boolean connected = netClient.connect(nameEditor.getText(), 0x05, version, "scores.example", 0x2B06);
		networkBusy = false;
		if (!connected) {
			netClient.disconnect();
			uploadStatus = 0x01;
			return false;
		}
		int qR=0;
		// The win percentage is 0 when no games have been played, which avoids a division by zero.
		// For example 7 wins and 3 losses give 70.
		if(wins+losses>0)qR=100*wins/(wins+losses);
		netClient.addField(0x0,wins)
				.addField(0x1,losses)
                .addField(0x2,playoffWins)
                .addField(0x3,qR)
                .addField(0x4,seasonRank)
                .addField(0x5,seasonYear)
                .addField(0x6,bestScore)
				.sendName((byte)0x01, nameEditor.getText());
		// Reply status 1 means the server answered. Status byte 0 then means the score was taken.
		// uploadStatus 1 marks a connection failure and 2 marks a rejected score, and they pick
		// texts 231 and 232.
		if (netClient.getReplyStatus() != 0x01) {
			netClient.disconnect();
			uploadStatus = 0x01;
			return false;
		}
		boolean accepted = netClient.getStatusByte() == 0x00;
		netClient.disconnect();
		if (accepted) {
			return true;
		}
		uploadStatus = 0x02;
		return false;
	}
    public void initAuth() {
		if(screenTicks==0x00){
	    auth=null;
		auth=new LicenseChecker(((MIDlet) midlet).getAppProperty("CarrierDeviceId"),
				(((MIDlet) midlet).getAppProperty("INSTANCE_IDENTIFIER")),midlet);
		GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
		drawWrappedText(backGraphics, screenWidth>>1, screenHeight>>1, auth.progressText, 0x78, 0x0C, 0x00);
		}else if(screenTicks==1) auth.check();
		repaintArea(0,0,screenWidth, screenHeight);
	}
    public void paintAuthStatus(Graphics g ) {
	    GraphicsUtil.drawImageIfVisible(g , 0, 0, backBuffer);
		// state 1: check passed, state 0: licence rejected, otherwise retry
		if(screenTicks==2)
		if(auth.state==1){
			setScreen(0x01);
			auth = null;
		}else if(auth.state==0){
			GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
			drawWrappedText(backGraphics, screenWidth>>1, screenHeight/2-40, auth.invalidText, 0x78, 0x0C, 0x00);
				
		}else{
			GraphicsUtil.fillRect(backGraphics, 0x00, 0x00, screenWidth, screenHeight, 0xFFFFFF);
			drawWrappedText(backGraphics, screenWidth>>1, screenHeight/2-23, auth.retryText, 0x78, 0x0C, 0x00);
		}
	}
    public void handleAuthKey(int keyCode) {
		// auth is null once the check passes or the user has left, so keys that arrive later are
		// ignored.
		if(auth==null)return;
    			if(auth.state==0){
    				if(keyCode=='1'){auth = null;setScreen(0xFA);}
    			}
				else
					if(keyCode=='1') screenTicks=0;
					else if(keyCode=='2') {auth = null;setScreen(0xFA);}
    }
    public void runMenuAction() {
		// hits can be runs+4 with runs up to 7, so it is reduced mod 8 to the entry number 0..7.
		final int index=hits%8;
        switch (index) {
            case 0x00: openDialog(0x80,0x03,true);
				dialogId=0x00;break;
            case 0x01: 
            		{
    		            gameMode=0x03;
    		            loadSaveData();prepareGame();
    					if(hasPlayer ){
    							setScreen(0x64);
    					if(round==0x0A&&bonusPoints==35 )
    							startStage(0x0D);
    					else
    						if(bonusPoints==35)startStage(11);
    					else if(bonusPoints%4==0){startStage(0);bonusCounter=0;}
    					else 
    					{
    							overlay.queueSound(-1);
    							startStage(0x0E);
    					}
    					}else{
						gameType=1;
						lineupSlot[1]=lineupSlot[0]=-1;
    					lineupCursor=0;lineupScroll=0;
    							setScreen(50);prepareGame();
    					}
				}break;
        	case 0x02: pageIndex =0;sleepCount=23;setScreen(0x0A);break;
			case 0x03: setScreen(0x08);break;
			case 0x04: if(saveVersion==1){openDialog(0x80,0x04,true);dialogId=0x04;rankingOffset=0;}else{overlay.stopSound();setScreen(0x07);}break;
            case 0x05: pageIndex = 0;sleepCount=2;setScreen(0x09);break;
            case 0x06:openDialog(0x80,-3,false);dialogId=2;menuSelection=1;break;
            case 0x07:openDialog(0x80,-1,false);menuSelection=1;dialogId=0x18;break;
        }
    }
	public void paintTitle(){
		freeMemory();
		// The four title slices are stacked from the bottom, 220 pixels up. Memory is freed after
		// each one so only one slice is held at a time.
		int y=screenHeight-220;
		for(int i=0x00;i<4;i++){
		String tname="ti"+(i+1);
		Image ti=loadImage(tname);
		GraphicsUtil.drawImageIfVisible(backGraphics, 0, y, ti);
		y+=ti.getHeight();
		ti=null;
		freeMemory();
		}
	}
    public void drawRowList() {
		// drawState 0 means the rows are already in the back buffer.
		if(drawState==0x00) return;
 		drawHeader(0x71,0x05);
        GraphicsUtil.drawImageIfVisible(backGraphics, panelLeft+0x01, 0x04 + panelTop, headerImage);
        uiSprites.drawFrame(backGraphics, 0x12 + panelLeft, 0x06 + panelTop, 0);
        int index;
        for (index = 0; index < 5; index++) {
		        uiSprites.drawFrame(backGraphics, GameCanvas.midX + 1+5*Math.abs(index-2), GameCanvas.midY + 26 + 19*index, 0x06);
		        GraphicsUtil.fillRect(backGraphics, GameCanvas.midX + 19+5*Math.abs(index-2), GameCanvas.midY + 26 + 19*index,126-5*Math.abs(index-2), 15, 9633791);
		        uiSprites.drawFrame(backGraphics, GameCanvas.midX + 85+5*Math.abs(index-2), GameCanvas.midY + 29 + 19*index, 0x08);
        }
        drawState = 0x00;
    }
    public void drawSoundList() {
 		drawHeader(0x40,0x07);
        iconSprites.drawFrame(backGraphics, 0x10 + panelLeft, 0x06 + panelTop, 0x03);
		final int itemY=midY+23;
		int distance=8;
		int aiHeight=14;
		// row 0 is drawn live by paintOptionsMenu
        for (int index = 1; index < optionCount; index++) {
			int rowY=itemY-distance+index*17;
	        GraphicsUtil.fillRect(backGraphics,midX + 2,rowY,9,aiHeight,0x407F);
	        drawNumber(backGraphics, midX +3, itemY + 3 + ( 17 * index)-distance,  index, -1, 0);
			GraphicsUtil.drawTabCap(backGraphics,midX + 12,rowY, (index<3?48:105),aiHeight, false,0x407F);
			drawText(backGraphics,midX +17,rowY +3, textTable.getText(200+index), 0xFFFFFF);
		    if(index<3)
			    GraphicsUtil.drawBeveledBox(backGraphics,midX + 63,rowY,54,aiHeight,0x407F);
	    }
        drawState = -1;
    }

    public void paintStats() {
		drawHeader(0x3D,0x03);
		int textIndex=0x08;
        iconSprites.drawFrame(backGraphics, 0x02 + panelLeft, 0x05 + panelTop, 0x04);
        this.backGraphics.setColor(0x000000);
		// selectedBonus 0..3 picks text 8..11. Value 4 also uses 11, the same as 3.
		textIndex+=selectedBonus;if(selectedBonus==0x04)textIndex--;
		drawRightText(backGraphics, cellX + panelWidth -0x07, panelTop+5, textTable.getText(textIndex), 0xFFFFFF);
    	GraphicsUtil.fillRect(backGraphics,midX - 4,midY+18,15,16,28075);
		GraphicsUtil.fillRect(backGraphics,midX +12,midY+18,65,16,28075);
		if(selectedBonus!=0x01){
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+18,46,16, 28075);
		}else{
			
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+18,21,16,28075);
			GraphicsUtil.fillRect(backGraphics,midX +100,midY+18,24,16, 28075);
		}
	    statsSprites.drawFrame(backGraphics,midX +17+17,midY+23,0x01);
	    GraphicsUtil.fillRect(backGraphics,midX - 4,midY+110,81,14,16767744);
		if(selectedBonus!=0x01){
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+110,46,14, 16767744);
		}else{
			
			GraphicsUtil.fillRect(backGraphics,midX +78,midY+110,21,14,16767744);
			GraphicsUtil.fillRect(backGraphics,midX +100,midY+110,24,14, 16767744);
		}
    	GraphicsUtil.drawImageIfVisible(backGraphics, midX -3,midY+111, headerImage);
	    statsSprites.drawFrame(backGraphics, midX +12,midY+113, 0x00);
		drawRank(backGraphics, midX +50,midY+113, rankValue);
 		switch(selectedBonus){
			case 0x00:
				statsSprites.drawFrame(backGraphics, midX +97,midY+23, 0x02);
				statsSprites.drawFrame(backGraphics, midX +117,midY+23, 0x03);
				drawNumber(backGraphics, midX +96,midY+113, wins, -1, -1);
				drawNumber(backGraphics, midX +116,midY+38+75, losses, -1, -1);break;
			case 0x01:
				statsSprites.drawFrame(backGraphics, midX +86,midY+23, 0x02);
				statsSprites.drawFrame(backGraphics, midX +104,midY+23, 0x05);
					drawNumber(backGraphics, midX +91,midY+38+75, playoffWins, -1, -1);
					drawNumber(backGraphics, midX +111,midY+38+75, (wins+losses==0?0:(100*wins/(wins+losses))), -1, -1);
					statsSprites.drawFrame(backGraphics, midX +118,midY+41+75, 0x06);
					break;
	        case 0x02:
	        	statsSprites.drawFrame(backGraphics, midX +84, midY +23, 7);
				drawNumber(backGraphics, midX +113, midY +113, seasonRank, -1, -1);
				break;
			case 0x03: statsSprites.drawFrame(backGraphics, midX +81, midY+23, 8);
				drawNumber(backGraphics, midX +113, midY +38+75, seasonYear, -1, -1);
				break;
			case 0x04: statsSprites.drawFrame(backGraphics, midX +80, midY+23, 9);
				drawNumber(backGraphics, midX +117, midY +38+75, bestScore, -1, -1);
				break;
			}drawState = -1;
    }
    public void paintRanking(Graphics g) {
		for(int index = 0; index < 5; index++){
			int rank_index=(rankingOffset+index);
    	GraphicsUtil.fillRect(g,midX - 4,midY+35+index*15,15,14,rank_index%2==0?9301:28075);
		GraphicsUtil.fillRect(g,midX +12,midY+35+index*15,65,14,rank_index%2==0?9301:28075);
		if(selectedBonus==1){
			GraphicsUtil.fillRect(g,midX +78,midY+35+index*15,21,14,rank_index%2==0?9301:28075);
			GraphicsUtil.fillRect(g,midX +100,midY+35+index*15,24,14, rank_index%2==0?9301:28075);
		}else{
			GraphicsUtil.fillRect(g,midX +78,midY+35+index*15,46,14, rank_index%2==0?9301:28075);
		}
		// Rows past rowCount show only their striped background, with no data.
		if(rowCount>rank_index){
        	// Single-digit ranks move 4 pixels to the right so they look centred.
        	final int offsetX=rowStats[rank_index][0]<10?midX -1:midX +3;
        	drawNumber(g, offsetX, midY+38+index*15, rowStats[rank_index][0], -1, -1);
    		drawCenteredText(g, midX +44,midY+39+index*15, rowNames[rank_index], 16767744);
			switch(selectedBonus){
			case 0x00:
				drawNumber(g, midX +96,midY+38+index*15, rowStats[rank_index][1], -1, -1);
				drawNumber(g, midX +116,midY+38+index*15, rowStats[rank_index][2], -1, -1);
				break;
			case 0x01:
				drawNumber(g, midX +91,midY+38+index*15, rowStats[rank_index][1], -1, -1);
				drawNumber(g, midX +111,midY+38+index*15, rowStats[rank_index][2], -1, -1);
				statsSprites.drawFrame(g, midX +118,midY+41+index*15, 0x06);
				break;
			case 0x02:case 0x03:
				drawNumber(g, midX +113,midY+38+index*15, rowStats[rank_index][1], -1, -1);
				break;
			case 0x04:
				drawNumber(g, midX +116,midY+38+index*15, rowStats[rank_index][1], -1, -1);
				break;
			}
		}
		}
	    drawSoftKeys(g);
	}
    public void loadImages() {
        loadingImage = loadImage("h2");

        splashImage = loadImage("h7");
		overlayImage = loadImage("h8");
    }

    public void releaseImages() {
        loadingImage = null;
        splashImage = null;
		overlayImage = null;
    }

    public void loadSprites() {
        try {  
            statsSprites = loadSprite("e1");
            extraSprites = loadSprite("e2");
            iconSprites = loadSprite("e4");
            // The header frame is picked by playerPos*3+vValue, which assumes vValue is in 0..2.
            headerImage = loadImageFrame("e9",playerPos * 0x03 + vValue);
            uiSprites = loadSprite("f0");
			symbolImage = loadImage("f1");
			frameImage = loadImage("f3");
        } catch (Exception e) {
        }
    }
    public void freeResources() {
        if (extraSprites != null) {
            extraSprites.release();
            extraSprites = null;
        }
        if (iconSprites!= null) {
            iconSprites.release();
            iconSprites= null;
        }
        if (uiSprites!= null) {
            uiSprites.release();
            uiSprites= null;
        }
        if (statsSprites!= null) {
            statsSprites.release();
            statsSprites= null;
        }
		headerImage=null;symbolImage=null;frameImage=null;
    }

    public void reset() {
        releaseImages();
        freeResources();
        // The editor is dropped too, so the next upload screen starts with an empty name.
        nameEditor = null;
        freeMemory();
    }
}
