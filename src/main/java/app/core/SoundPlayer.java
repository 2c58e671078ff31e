/*
 * Plays sounds from fixed slots of MMAPI players, one at a time. preload builds a realized player
 * per slot and records its tag in loadState. requestPlay plays at once through playNow or, when
 * the thread is enabled, stores a pending request that run retries about every 100 ms. Whenever
 * playNow cannot start now, it keeps index and loop as the pending request. playerUpdate handles
 * end and stop events: a looping sound is requested again, a pending request is played when no
 * thread runs, and slots tagged 0 are closed. performance 1 prefetches at load time, while 0
 * deallocates the previous player first.
 */
package app.core;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener, Runnable {
	
	
    int spare = 0;								// 빈공간		
    private static boolean started;				// 사운드실행 flag
    private static int nowPlayingIndex;			// 현제 플레이중인 인덱스
    private static boolean isPlaying;			// 사운드 실행 구분
    private static int playRequestIndex;		// 다음 실행 예약인덱스
    private static boolean playRequestLoop;		// 다음 플레이 루프값
    public static Player player;				// 현제 플레이중인 Player
    private static Player[] playerStore;		// 플레이어 생성
    private static int maxPlayer;				// 최대 실행가능 플레이어수
    private static int performance;				// 퍼포먼스 설정

    private static boolean isThread;				// 쓰레드 사용여부
    private static Thread playThread;			// 쓰레드
    private static int volume;					// 볼륨값
    public static StringBuffer log;
    public int startIndex;
    public int messageCount;
    public String[] messages;

    /**
     * loadState[i] is -1 while slot i holds no usable player, otherwise the tag given to preload;
     * tag 0 marks a sound that is closed after it finishes.
     */
    public static int[] loadState;

    public SoundPlayer(int maxPlayer, int performance, boolean isThread) {
    	log = new StringBuffer();
    	startIndex = 0;
        messageCount = 14;
    	messages = new String[messageCount];
    	for(int i=0; i<messageCount; i++) {
    		messages[i] = " ";
    	}
    	
        started = false;
        nowPlayingIndex = -1;
        isPlaying = false;
        playRequestIndex = -1;
        playRequestLoop = false;
        SoundPlayer.performance = performance;
        SoundPlayer.volume = 100;

        SoundPlayer.isThread = isThread;
        SoundPlayer.maxPlayer = maxPlayer;

        // The slot count is fixed here; indexes passed to preload and requestPlay must be below
        // maxPlayer.
        this.playerStore = new Player[SoundPlayer.maxPlayer];
        this.loadState = new int[SoundPlayer.maxPlayer];
        
        for (int i = 0; i < this.maxPlayer; i++) this.loadState[i] = -1;

        // With the thread on, requests are only queued and run plays them; without it, playNow and
        // playerUpdate drive playback.
        if (SoundPlayer.isThread) {
            playThread = new Thread(this);
            playThread.start();
        }

    }

    public void log(String log) {
    	// 로그 출력은 하지 않는다.
    }

    public int getNowPlayingIndex() {
        return this.nowPlayingIndex;
    }

    public void playerUpdate(Player p, String message, Object obj) {

        this.log("----------playerUpdate event : " + message);
        // Player 상태값 확인
        if (message == "started") {
            this.log("-------nowPlayingIndex:" + nowPlayingIndex);
            started = true;        //started 면 사운드중지는 stopPlayer() 을 사용한다.
        }

        if ( message == "endOfMedia" || message == "stopped") {
            started = false;
            // endedIndex and looped are captured before the shared state is cleared, because the
            // replay and release below need them.
            int endedIndex = nowPlayingIndex;
            boolean looped = this.isPlaying;
            nowPlayingIndex = -1;
            isPlaying = false;

            //사운드가 중지되었을경우 처음으로 이동
            if ( message == "stopped") {
                try {
                	if(performance == 0) {
                		deallocatePlayer(player);
                   } else {
                        // With performance 1 the stopped player stays prefetched and its media
                        // time is set to 1 microsecond, so the next start begins at the top.
                        player.setMediaTime(1);
                    }

                } catch (Exception e) {
                    this.log("-------playerUpdate error:" + e);
                }
            }

            //루프지정값이 있을경우
            if (looped) {
                this.requestPlay(endedIndex, true);
            } else {
            	//Update시 다음요청값이 있을때 쓰레드 사용 안할경우
                if (!isThread && playRequestIndex >= 0) {
                    int requestIndex = playRequestIndex;
                    boolean requestLoop = playRequestLoop;
                    playRequestIndex = -1;
                    playRequestLoop = false;
                    this.requestPlay(requestIndex, requestLoop);

                } else {                	
                    if (endedIndex >= 0) {
                        // A tag-0 slot is closed and emptied after it ends, unless it is already
                        // pending again; playNow then ignores that index until preload reloads it.
                        if (this.loadState[endedIndex] == 0 && this.playRequestIndex != endedIndex) {
                             playerStore[endedIndex].close();
                             playerStore[endedIndex] = null;
                             this.loadState[endedIndex] = -1;
                             this.log("------------------------ sound resource released");
                        }
                    }
                }
            }
        }
    }

    /**
     * 사운드 플레이중인 Index 가져오기
     */
    public int getPlayingIndex() {
        // isPlaying is set from the loop flag, so this reports an index only while a looping sound
        // plays; getNowPlayingIndex reports any sound.
        if (isPlaying)
            return nowPlayingIndex;
        else
            return -1;
    }

    /**
     * 사운드를 플레이 한다.
     */
    public synchronized void requestPlay(int index, boolean loop) {

        if ( isThread == false) {
            this.playNow(index, loop);
        } else {
            playRequestIndex = index;
            playRequestLoop = loop;
        }
    }

    /**
     * 해당 사운드를 플레이 합니다.
     */
    public void playNow(int index, boolean loop) {

        // Requests for unloaded slots are ignored without notice.
        if (this.loadState[index] == -1) return;

        // A sound is still running, so it is stopped and this request is queued; retryPending or
        // the stop event plays it later.
        if (this.started) {

            //실행중인 사운드가 있을경우 중지하고 큐에 등록한다.
            stopPlayer();
            clearPlaying();
            playRequestIndex = index;
            playRequestLoop = loop;
            return;
        }

        playRequestIndex = -1;
        playRequestLoop = false;

       
        if (performance == 0) {
            deallocatePlayer(player);
            // A player still prefetched after deallocate has not released yet, so the request
            // waits for the next retry.
            if (player != null && player.getState() == Player.PREFETCHED) {
                // deallocate 후에도 Prefetched 상태이면 다음 재생으로 예약한다.
                playRequestIndex = index;
                playRequestLoop = loop;
                this.log("-------prefetchedTOrealized delay : ");
                return;
            }
        }

        player = null;
        player = this.playerStore[index];

        prefetchPlayer(this.player);


        // Prefetch failed or left another state, so the request is kept for a retry.
        if (player.getState() != Player.PREFETCHED) {
            playRequestIndex = index;
            playRequestLoop = loop;
            return;
        }

        if(player != null){
        	// A volume set with setVolume takes effect here, on the next start.
        	VolumeControl vc = (VolumeControl)player.getControl("VolumeControl");
        	if(vc != null)
        		vc.setLevel(volume);       	
        }   
        
        if (!startPlayer(this.player)) {
            playRequestIndex = index;
            playRequestLoop = loop;
            return;
        }

        // Recorded only after a successful start; isPlaying true means playerUpdate will loop the
        // sound.
        nowPlayingIndex = index;
        isPlaying = loop;
    }

    /**
     * 재생 중인 플레이어를 닫고 해제한다.
     */
    public void releaseFinished() {
        // Only a started player is closed; its slot is marked unloaded so playNow ignores it until
        // preload runs again.
        if(player == null) return;
        if (player.getState() == Player.STARTED) {
            this.loadState[nowPlayingIndex] = -1;
            player.close();
            nowPlayingIndex = -1;
            isPlaying = false;
        }
    }

    /**
     * 해당 사운드를 중지한다.
     */
    public void stop() {
        try {
            // isPlaying is cleared before stopping so the stop event does not replay a looping
            // sound; the pending request is dropped too.
            clearPlaying();
            stopPlayer();
            playRequestIndex = -1;
            playRequestLoop = false;
        } catch (Exception e) {
            this.log("-------GVL2_AmMidirPlayer.java Stop() error");
        }
    }

    /**
     * 사운드 중지한다. player State 가 "started" 인경우에 한한다.
     */
    private synchronized void stopPlayer() {
        try {
            if (player != null) {
                if (player.getState() == Player.STARTED) {
                    player.stop();
                }
            }
        } catch (Exception e) {
            this.log("-------GVL2_AmMidirPlayer.java onceSoundStop() error");
        }
    }

    /**
     * 사운드 플레이중 상태 flag 를 중지로 전환
     */
    private void clearPlaying() {    	
        isPlaying = false;
    }

    private Player createPlayer(String fileName, String type) {
        Player tmpPlayer = null;
        try {
            tmpPlayer = Manager.createPlayer(fileName.getClass().getResourceAsStream(fileName), type);
            tmpPlayer.addPlayerListener(this);
            // Realizing is synchronous; performance 1 also prefetches so later starts skip that
            // step. A failure closes the player and returns null, which leaves the slot unloaded.
            tmpPlayer.realize();
            if (performance == 1) {  
                tmpPlayer.prefetch();
            }
        } catch (Exception e) {
            this.log("-------GVL2_AmMidirPlayer.java loadSoundData() error : " +fileName+"   : "+e);
            if (tmpPlayer != null) {
                tmpPlayer.close();
            }
            return null;
        }
        return tmpPlayer;
    }

    /**
     * 사운드 파일을 로딩
     *
     * @param tag      : 로드 상태값 (0이면 재생이 끝난 뒤 해제)
     */
    public int preload(String fileName, int index, String type, int tag) {

        try {
            // Only an empty slot is loaded; a loaded slot keeps its player and tag. An index
            // outside the slots throws, is caught and gives 0. Tag -1 leaves the slot marked empty
            // even though a player was built.
            if (this.loadState[index] == -1) {
                playerStore[index] = createPlayer(fileName, type);
                if (playerStore[index] != null) {
                    this.loadState[index] = tag;
                }
            }
            return index;
        } catch (Exception e) {
            this.log("-------GVL2_AmMidirPlayer.java preLoading() error:" + e);
            return 0;
        }

    }

    /**
     * 사운드를 실행하기 전 프리패치상태 전환
     */
    public boolean prefetchPlayer(Player p) {
    	if(p == null) return false;
    	
        // Returns true unless prefetch throws; a player in any state other than REALIZED is left
        // as it is, so callers check getState afterwards.
        if (p.getState() == Player.REALIZED) {
            try {
            //Get the player to prefetch.
            p.prefetch();
            } catch (Exception e) {
                this.log("-------realizedTOprefetched error : " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * 사운드 플레이를 스타트 한다.
     */
    public boolean startPlayer(Player p) {
    	
    	if(p == null) return false;
    	
        // Only a prefetched player is started; true is returned whenever no exception occurs.
        if (p.getState() == Player.PREFETCHED) {
            try {
                p.start();
            } catch (Exception e) {
                this.log("-------prefetchedTOstarted error : " + e.toString());
                return false;
            }
        }
        return true;
    }

    /**
     * p가 prefetched 상태이면 deallocate하여 realized 상태로 되돌린다.
     */
    public void deallocatePlayer(Player p) {

        if(p == null) return;
        
        if (p.getState() == Player.PREFETCHED) {
            p.deallocate();
        }
    }

    /**
     * 볼륨 조절 메소드
     */
    public void setVolume(int val) {
        SoundPlayer.volume = val;
    }

    public void retryPending() {
        // The request is cleared before playing it because playNow may queue it again if it still
        // cannot start.
        if (playRequestIndex >= 0) {
            int index = playRequestIndex;
            boolean loop = playRequestLoop;
            playRequestIndex = -1;
            playRequestLoop = false;
            this.playNow(index, loop);
        }
    }

    public void run() {
        while (true) {
            // Holding the monitor keeps the synchronized requestPlay from changing the request
            // mid-retry; wait(100) releases the monitor between rounds.
            synchronized (this) {
                try {
                    playThread.yield();                    
                    this.retryPending();
                    playThread.yield();
                    this.wait(100);
                } catch (Exception e) {

                }
            }
        }
    }

}
