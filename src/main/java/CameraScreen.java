/*
 * Drives the photo-taking screen on each tick. On the first tick it starts and shows the camera
 * preview. On later ticks, FIRE captures a snapshot and moves to the photo-display or photo-error
 * state, and the right soft key goes back. The preview is stopped once a next state is pending or
 * the game state is no longer the take-photo state.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class CameraScreen extends BaseClass {

    public void init() {
        setCommands(Text_ID.Shoot, Text_ID.Back);
    }

    public void turn() {
        // The preview is started only when ticksCounter equals 1. A failure to start routes to the
        // photo-init error state.
        if (ticksCounter == 1) {
            try {
                Camera.startPreview(screen);
                Camera.showPreview();
            } catch (Exception e) {
                nextGameState = STATE_ERROR_INIT_PHOTO;
            }
        }
            // A negative nextGameState means no transition is pending. Keys are ignored on the
            // tick that starts the preview.
            if (nextGameState < 0 && ticksCounter > 1) {
                if (keyPress == Canvas.FIRE) {
                    byte[] image = null;
                    try {
                        image = Camera.captureSnapshot();
                    } catch (Throwable t1) {
                    }
                    // A Throwable from the capture leaves image null, so it takes the same error
                    // path as an empty snapshot.
                    if (image != null && image.length > 0) {
                        photoData = image;
                        photoURL = null;
                        nextGameState = STATE_SHOW_PHOTO;
                    } else {
                        nextGameState = STATE_ERROR_TAKE_PHOTO;
                    }
                }
                else if (keyPress == GameScreen.KEY_RIGHT_SOFT) {
                    processAction(ACTION_HISTORY_BACK);
                }
            }
            // This also runs on the tick a state was chosen above, so the preview stops before the
            // screen is left.
            if (nextGameState >= 0 || gameState != STATE_TAKE_PHOTO) {
                try {
                    Camera.stopPreview();
                } catch (Exception e) {
                }
            }
    }

    public void paint(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawCaption(g, getString(Text_ID.Shoot));
    }
}//end class
