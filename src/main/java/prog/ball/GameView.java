package prog.ball;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Hosts the game loop: the GameManager thread is started when the surface is created and stopped
 * and joined when it is destroyed.
 */
public class GameView  extends SurfaceView implements SurfaceHolder.Callback  {
    static boolean showADS=true;
    boolean adShown=false;
    private GameManager mGameManager;
    private SurfaceHolder mSurfaceHolder = getHolder();

    public GameView(Context context, AttributeSet attrs) throws IOException {
        super(context, attrs);
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        mGameManager = new GameManager(mSurfaceHolder, context);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A finished thread cannot start again, so a surface created after surfaceDestroyed gets a
        // new GameManager.
        if (mGameManager == null) {
            try {
                mGameManager = new GameManager(mSurfaceHolder, getContext());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        mGameManager.setRunning(true);
        mGameManager.setPriority(Thread.MAX_PRIORITY - 2);
        mGameManager.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean again = true;
        mGameManager.setRunning(false);
        // The join is retried until it succeeds so the thread has really exited before the surface
        // goes away; the field is nulled only then, which makes later touches and rolls ignored
        // until the surface is created again.
        while (again) {
            try {
                mGameManager.join();
                mGameManager = null;
                again = false;
            } catch (InterruptedException e) {
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	if (mGameManager != null) {
    		int x = (int)event.getX();
    		int y = (int)event.getY();
    		
    		// adShown remembers the visibility last applied, so adShow or adHide runs only when
    		// showADS changes, not on every event.
    		if(showADS){
    			if(!adShown){
    				MyStart.adShow();
    			}
    			adShown=true;
    		}
    		else{
    			if(adShown){
    				MyStart.adHide();
    			}
    			adShown=false;
    		}
    		
    		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mGameManager.keyDown=true;
				// a new press drops an earlier release that nothing took
				mGameManager.keyUp=false;
				break;
				
			case MotionEvent.ACTION_UP:
				mGameManager.keyUp=true;
				break;
				
			case MotionEvent.ACTION_MOVE:
				mGameManager.touchMove=true;
				break;
			}
    		// The position is sent for every action, after the matching flag is set.
    		mGameManager.posTouch(x, y);
    	}

        return true;
        
    }
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	// Trackball deltas are small, so they are scaled; a precision of 1 gives 50 units per
    	// trackball step.
    	float TRACKBALL_SCALE_FACTOR = (event.getXPrecision() * 50f);
    	if (event.getAction() == MotionEvent.ACTION_MOVE && mGameManager != null)
        {
            float x = event.getX() * TRACKBALL_SCALE_FACTOR;
            float y = event.getY() * TRACKBALL_SCALE_FACTOR;
            
            if(showADS){
    			if(!adShown){
    				MyStart.adShow();
    			}
    			adShown=true;
    		}
            else{
    			if(adShown){
    				MyStart.adHide();
    			}
    			adShown=false;
    		}
            
            mGameManager.posTrackball(x, y);
        }

        return true; // done processing this event
    }

}
