/*
 * Runs the application's screen cycle on a full-screen MIDP canvas. init loads stored data, picks
 * the first state and builds its screen. Each call to turn handles key auto-repeat, runs the
 * current screen's logic, clears one-tick input flags, applies a pending state change and
 * repaints. Key and pointer callbacks only write into static BaseClass fields, which the current
 * screen reads during its turn. initGameState closes the old screen, builds the new one from
 * BaseClass.gameState, and records it in a history array whose depth is capped by MAX_HISTORY.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas {

/**
 * convertKey turns the left soft code into Canvas.FIRE, so the left soft key acts as select, while
 * the right soft code passes through unchanged.
 */
public static final int KEY_LEFT_SOFT = -6;
public static final int KEY_RIGHT_SOFT = -7;
/**
 * convertKey returns this for BaseClass.KEY_CLEAR.
 */
public static final int KEY_DELETE = 15641654;

/**
 * Replaced on each initGameState; turn calls its turn and update paints it.
 */
public static BaseClass currentScreen;
/**
 * turn runs screen logic and repaints only while this is true.
 */
public static boolean shown;

// logic
public static long timeLogic;

// шрифт софт-кнопок
public static final int fontSoftKeys = BaseClass.SIZE_BIG;

// history block
public static BaseClass[] history;
/**
 * Index of the current screen in history; it is -1 before the first screen, so the first
 * initGameState stores that screen at 0.
 */
public static int historyLevel;

// key block
public static long timeKeyPressed;
/**
 * When true, turn waits 800 ms after a press before repeating it; later repeats come every 100 ms.
 * Key release and releaseKeys set it back to true.
 */
public static boolean firstRepeat;
	
//Buffer
public static Image screenBuffer;
public static Graphics screenBufferGraphics;

// synchronization
public static boolean repaintFinished;
public static boolean bufferUpdated;
/**
 * keyPressed flips this on every zero-key press.
 */
public boolean showFPS = true;

public void init() {
	setFullScreenMode(true);
	BaseClass.load();
	System.out.println("FIRST START...   " + BaseClass.data[BaseClass.DATA_LOAD_FIRST_START]);
	// BaseClass.load() must run first, because this check reads the first-start slot from the
	// loaded data.
	if (BaseClass.data[BaseClass.DATA_LOAD_FIRST_START] == 0) BaseClass.nextGameState = BaseClass.STATE_PRIVACY;
	else BaseClass.nextGameState = BaseClass.STATE_LOGIN;

	// Starting at -1 makes the increment in initGameState put the first screen at history[0].
	historyLevel = -1;

	initGameState();
	
	// A pending registration confirmation triggers a second initGameState, so history ends with
	// the first screen at 0 and the confirm screen at 1.
	if (BaseClass.data[BaseClass.DATA_NEED_REG_CONFIRM] != 0) {
		BaseClass.nextGameState = BaseClass.STATE_CONFIRM_REGISTER;
		initGameState();
	}
}

public void initGameState() {
    // Clears held-key and press flags so input from the old screen does not carry into the new
    // one.
    releaseKeys();
    BaseClass.firePressed = false;
    BaseClass.leftPressed = false;
	BaseClass.rightPressed = false;
    BaseClass.ticksCounter = 0;

	// Exiting returns before closing the current screen or touching history.
	if (BaseClass.nextGameState == BaseClass.STATE_EXIT) {
		BaseClass.stopSounds();
		Application.exiting = true;
		return;
	}
	
	if (currentScreen != null) currentScreen.close();

	// add to history
	historyLevel++;

	BaseClass.gameState = BaseClass.nextGameState;
	// -1 marks that no change is pending; turn only switches when nextGameState is 0 or more.
	BaseClass.nextGameState = -1;

	// When ScreenForm.initForms() returns true, a ScreenForm is used for every state and the
	// switch below is skipped.
	if (ScreenForm.initForms()) {
		currentScreen = new ScreenForm();
	} else {
		switch (BaseClass.gameState) {
		case BaseClass.STATE_EXIT:
			Application.exiting = true;
			break;

		case BaseClass.STATE_CONFIRM_REGISTER:
		case BaseClass.STATE_REGISTER:
		case BaseClass.STATE_FRIEND_REQUESTS:
		case BaseClass.STATE_CONTACTS:
		case BaseClass.STATE_EDIT_ALBUM:
		case BaseClass.STATE_VIEW_LIKES:
		case BaseClass.STATE_COMMENTS:
		case BaseClass.STATE_PHOTO:
		case BaseClass.STATE_PREVIEW_PHOTOS:
		case BaseClass.STATE_ALBUMS:
		case BaseClass.STATE_MENU_PHOTOS:
		case BaseClass.STATE_LIST_FILES:
		case BaseClass.STATE_SETTINGS:
		case BaseClass.STATE_NEWS:
		case BaseClass.STATE_MESSAGES:
		case BaseClass.STATE_CONVERSATIONS:
		case BaseClass.STATE_WALL:
		case BaseClass.STATE_LOGIN:
		case BaseClass.STATE_FRIENDS:
			currentScreen = new ScreenList();
			break;

		case BaseClass.STATE_TAKE_PHOTO:
			currentScreen = new CameraScreen();
			break;

		case BaseClass.STATE_SHOW_PHOTO:
			currentScreen = new ScreenShowPhoto();
			break;

		default:
			break;
		}
	}
	// Records the state the screen was built for before its init runs.
	currentScreen.savedState = BaseClass.gameState;

	currentScreen.init();

	// save history
	if(historyLevel >= BaseClass.MAX_HISTORY) {
		historyLevel--;
		for(int i = 1; i < historyLevel; i++) history[i] = history[i + 1];
	}
	// Grows the array by one null slot whenever the level reaches its length.
	if(history == null || historyLevel >= history.length) history = addToArray(history, null);
	history[historyLevel] = currentScreen;
	// Clears every entry above the current level, so deeper screens from an earlier path are
	// dropped.
	for(int i = historyLevel + 1; i < history.length; i++) history[i] = null;
}

/**
 * Returns a copy one slot longer with the element last; null input yields a one-element array.
 */
public static BaseClass[] addToArray(BaseClass[] array, BaseClass element) {
	BaseClass[] result;
	if (array == null) {
		result = new BaseClass[1];
	} else {
		result = new BaseClass[array.length + 1];
		System.arraycopy(array, 0, result, 0, array.length);
	}
	result[result.length - 1] = element;
	return result;
}

public void turn() {
	BaseClass.ticksCounter ++;
	BaseClass.currentTime = System.currentTimeMillis();

	// key repeat, digit keys excluded
	if (BaseClass.key != 0 &&
		timeKeyPressed + (firstRepeat ? 800 : 100) < System.currentTimeMillis()) {
		if (BaseClass.keyCode < '0' || BaseClass.keyCode > '9') {
			firstRepeat = false;
			keyPressed(BaseClass.keyCode);
		}
	}

	// Screen logic is skipped while paused, not yet shown, or while Connect.waitAnimation is set.
	if(!Application.paused && shown && !Connect.waitAnimation) {
		currentScreen.turn();
	}

	// These one-tick flags are cleared only after the screen's turn, so each press or tap is seen
	// in exactly one tick. Copying mouseX and mouseY into lastMouseX and lastMouseY means the next
	// tick measures drag movement from here.
	BaseClass.keyPress = 0;
	BaseClass.leftPresses = 0;
	BaseClass.rightPresses = 0;
	BaseClass.mousePressed = false;
	BaseClass.mouseReleased = false;
	BaseClass.lastMouseX = BaseClass.mouseX;
	BaseClass.lastMouseY = BaseClass.mouseY;

    // The state switch waits until Connect.waitAnimation ends and runs after input is reset.
    if (BaseClass.nextGameState >= 0  && !Connect.waitAnimation) {
    	initGameState();
    }
    if(!Application.paused && shown) {
		repaint();
		// serviceRepaints returns only after the pending paint has finished, so each turn ends
		// with a drawn frame.
		serviceRepaints();
    }
}

public void paint(Graphics g) {
	try {
		// Any exception thrown while painting is caught and dropped here.
		update(g);
	} catch (Exception e) {}
}

public void update(Graphics g) {
	// Screen size is read on the first paint after tick 1. The content height is the full height
	// minus the soft-key background height: for example, 320 minus a 20-pixel frame gives 300.
	if(BaseClass.fullScreenHeight == 0) {
		if(BaseClass.ticksCounter <= 1) return;
			BaseClass.screenWidth = getWidth();
			BaseClass.fullScreenHeight = getHeight();
			// frame 39: left soft button background
			BaseClass.screenHeight = BaseClass.fullScreenHeight - BaseClass.getFrameHeight(Resource.IM_SOFTKEY_LEFT);
	}
	g.setClip(0, 0, BaseClass.screenWidth, BaseClass.fullScreenHeight);
	g.setColor(0x000000);
 	if(currentScreen != null) {
 		currentScreen.paint(g);
 	}
 	updateSoftButtons(g);
 	
 	// The frame offset cycles through 12 images: at tick 25 it is 25 % 12, which is 1.
 	if(Connect.waitAnimation) {
		// frames 41..52: wait animation
		BaseClass.drawFrame(g, Resource.IM_LOADING + (BaseClass.ticksCounter%12), BaseClass.screenWidth/2, BaseClass.fullScreenHeight/2, Graphics.VCENTER | Graphics.HCENTER);
 	}
}

public void updateSoftButtons(Graphics g) {
	g.setClip(0, 0, BaseClass.screenWidth, BaseClass.fullScreenHeight);
	g.setColor(BaseClass.CLR_DARK_BLUE);
	g.fillRect(0, BaseClass.screenHeight, BaseClass.screenWidth, BaseClass.fullScreenHeight - BaseClass.screenHeight);
	g.setColor(0xFFFFFF);
	
	// Labels are centered at a quarter and three quarters of the width, so 60 and 180 on a
	// 240-pixel screen. softY centers the text in the bottom bar using half of the frame height
	// plus the font height.
	int softDif = BaseClass.screenWidth/4;
	int softY = getHeight() - (BaseClass.getFrameHeight(Resource.IM_SOFTKEY_LEFT) + BaseClass.getFontHeight(fontSoftKeys))/2;
	// Each half of the bar is drawn only when its label is non-null.
	if (BaseClass.currentLabels != null && BaseClass.currentLabels[0] != null) {
		// frames 39 and 40: left and right soft button backgrounds
		BaseClass.drawTiled(g, Resource.IM_SOFTKEY_LEFT, 0, BaseClass.screenHeight, BaseClass.screenWidth/2);
		BaseClass.drawString(g, BaseClass.currentLabels[0], softDif, softY, Graphics.TOP | Graphics.HCENTER, fontSoftKeys);
	}
	if (BaseClass.currentLabels != null && BaseClass.currentLabels[1] != null) {
		BaseClass.drawTiled(g, Resource.IM_SOFTKEY_RIGHT, BaseClass.screenWidth/2, BaseClass.screenHeight, BaseClass.screenWidth/2);
		BaseClass.drawString(g, BaseClass.currentLabels[1], BaseClass.screenWidth - softDif, softY, Graphics.TOP | Graphics.HCENTER, fontSoftKeys);
	}
}

public void keyPressed(int keyCode) {
	// Presses are ignored while a state switch is pending.
	if (BaseClass.nextGameState >= 0) return;
	BaseClass.touchMode = false;
    // flip fps
	if(keyCode == Canvas.KEY_NUM0) {
		showFPS = !showFPS;
	}
   	
   	timeKeyPressed = System.currentTimeMillis();
	BaseClass.keyCode = keyCode;
    // keyPress lasts one tick and is cleared by turn, while key lasts until release and drives
    // auto-repeat.
    BaseClass.keyPress = convertKey(keyCode);
    BaseClass.key = BaseClass.keyPress;
    
    if (BaseClass.key == Canvas.FIRE) {
		BaseClass.firePressed = true;
	}
	if (BaseClass.key == Canvas.LEFT) {
		BaseClass.leftPressed = true;
	}
	if (BaseClass.key == Canvas.RIGHT) {
		BaseClass.rightPressed = true;
	}
	if (BaseClass.key == Canvas.LEFT) {
		BaseClass.leftPresses++;
	}
	if (BaseClass.key == Canvas.RIGHT) {
		BaseClass.rightPresses++;
	}
}

public int convertKey(int keyCode) {
	// The soft keys, clear and ignored codes are checked before getGameAction, so they return
	// their fixed results first.
	if (keyCode == KEY_RIGHT_SOFT) {
		return KEY_RIGHT_SOFT;
	}
	if (keyCode == KEY_LEFT_SOFT) {
		return Canvas.FIRE;
	}
	if (keyCode == BaseClass.KEY_CLEAR && keyCode != 0) {
		return KEY_DELETE;
	}
	// third soft key is ignored
	if (keyCode == BaseClass.KEY_IGNORE) {
		return 0;
	}
	
	int key = 0;
	
	// getGameAction throws IllegalArgumentException for codes the device does not know; catching
	// it leaves key at 0.
	try {
		key = getGameAction(keyCode);
	} catch (Exception e) {}

	// Exceptions 
	if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9 || keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR) {
		key = keyCode;
	}
	if (keyCode == Canvas.KEY_NUM2) { key = Canvas.UP; }
	if (keyCode == Canvas.KEY_NUM8) { key = Canvas.DOWN; }
	if (keyCode == Canvas.KEY_NUM4) { key = Canvas.LEFT; }
	if (keyCode == Canvas.KEY_NUM6) { key = Canvas.RIGHT; }
	if (keyCode == Canvas.KEY_NUM5) { key = Canvas.FIRE; }

	// The keyCode != 0 test stops a code of 0 from matching KEY_BACK2, which is 0.
	if (keyCode != 0 && (keyCode == KEY_RIGHT_SOFT || keyCode == BaseClass.KEY_BACK2)) {
		key = KEY_RIGHT_SOFT;
	}

	// backspace without a game action
	if (key == 0 && keyCode == 8) {
		return 0;
	}
	return (key != 0) ? key : keyCode;
}

public void keyReleased(int keyCode) {
	firstRepeat = true;
	if(BaseClass.KEY_SENDS_ONLY_RELEASE == keyCode) keyPressed(BaseClass.KEY_SENDS_ONLY_RELEASE);
	keyCode = convertKey(keyCode);
	
	if (keyCode == Canvas.FIRE) {
		BaseClass.firePressed = false;
	}
	if (keyCode == Canvas.LEFT) {
		BaseClass.leftPressed = false;
	}
	if (keyCode == Canvas.RIGHT) {
		BaseClass.rightPressed = false;
	}
	// Clearing key stops the auto-repeat in turn.
	BaseClass.key = 0;
}

public static void releaseKeys() {
	BaseClass.firePressed = false;
	BaseClass.leftPressed = false;
	BaseClass.rightPressed = false;
	BaseClass.mousePressed = false;
	BaseClass.mouseIsPressed = false;
	BaseClass.mouseReleased = false;
	BaseClass.key = 0;
	firstRepeat = true;
}

public void showNotify() {
	Application.paused = false;
}

public void hideNotify() {
	Application.paused = true;
	// Sounds stop and held input is cleared so nothing stays pressed after the canvas is hidden.
	BaseClass.stopSounds();
	releaseKeys();
}

public void pointerPressed(int x, int y) {
	// Taps in the soft-key bar become key presses; other taps become mouse state only when
	// TOUCHSCREEN is set.
	if (!processPointerOnSoftKeys(x, y) && BaseClass.TOUCHSCREEN) {
		BaseClass.touchMode = true; 	 
		BaseClass.mouseIsPressed = true;
		BaseClass.mousePressed = true;
          
		BaseClass.mouseX = x;
		BaseClass.mouseY = y;
		// Setting last and initial positions to the tap point gives a zero drag delta on the first
		// tick.
		BaseClass.lastMouseX = x;
		BaseClass.lastMouseY = y;
		BaseClass.initialMouseX = x;
		BaseClass.initialMouseY = y;
	}
}

public void pointerDragged(int x, int y) {
	BaseClass.mouseX = x;
	BaseClass.mouseY = y;
}

public void pointerReleased(int x, int y) {
	// mouseReleased is set only for a press that was tracked, so a release after a soft-key tap is
	// not counted.
	if(BaseClass.mouseIsPressed) BaseClass.mouseReleased = true;

	BaseClass.mouseIsPressed = false;
	BaseClass.mouseX = x;
	BaseClass.mouseY = y;
}

public boolean processPointerOnSoftKeys(int x, int y) {
	if(BaseClass.DRAW_SOFT_BUTTONS && y >= BaseClass.screenHeight) {
		// Halves the bar by width: on a 240-pixel screen, x = 130 gives 130*2/240 = 1, which is
		// the right key.
		int c = x*2/BaseClass.screenWidth;
		if (BaseClass.currentLabels != null && BaseClass.currentLabels[c] != null) {
			// This sets only keyPress and keyCode, not key, so a soft-key tap fires once and never
			// auto-repeats; the codes match what convertKey produces for physical soft keys.
			BaseClass.keyPress = (c == 0) ? Canvas.FIRE : KEY_RIGHT_SOFT;
			BaseClass.keyCode = (c == 0) ? GameScreen.KEY_LEFT_SOFT : GameScreen.KEY_RIGHT_SOFT;
			return true;
		}
	}
	return false;
}
}
