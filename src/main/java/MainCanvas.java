/*
 * Runs the screen loop on a full-screen canvas through static UiResources state. Key and pointer
 * callbacks write input flags there, and tick() counts the tick, repeats held keys and runs the
 * current screen's turn. It then clears one-shot input, carries out any screen change requested
 * through nextScreen (-1 means none) and repaints. switchScreen builds the next screen object from
 * screenType and keeps a history of up to 10 screens in screens.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends Canvas
{
  public static UiResources currentScreen;
  public static boolean running = false;

  /**
   * Grown one slot at a time by appendScreen and indexed by screenIndex.
   */
  public static UiResources[] screens = null;

  /**
   * Stays -1 until the first switch, which puts that screen at index 0.
   */
  public static int screenIndex;
  public static long lastKeyTime;
  /**
   * True after a release or reset, so the next auto-repeat waits 800 ms instead of 100 ms.
   */
  public static boolean keyUpPending;
  /**
   * Toggled by the '0' key (code 48).
   */
  public boolean soundOn = true;

  public void init()
  {
    setFullScreenMode(true);
    UiResources.initialize();
    System.out.println(new StringBuffer("FIRST START...   ").append(UiResources.recordBuffer[1813]).toString());
    // A zero at recordBuffer index 1813 starts at screen 0, and any other value starts at screen
    // 2.
    if (UiResources.recordBuffer[1813] == 0)
      UiResources.nextScreen = 0;
    else
      UiResources.nextScreen = 2;
    screenIndex = -1;
    switchScreen();
    // A nonzero value at index 1361 pushes screen 39 straight on top of the first screen.
    if (UiResources.recordBuffer[1361] != 0)
    {
      UiResources.nextScreen = 39;
      switchScreen();
    }
  }

  public void switchScreen()
  {
    // Input is cleared so that a key held on the old screen does not act on the new one.
    // ticksCounter is set to 0 so the new screen sees 1 on its first tick.
    resetKeys();
    UiResources.firePressed = false;
    UiResources.leftPressed = false;
    UiResources.rightPressed = false;
    UiResources.ticksCounter = 0;
    // Type 3 only requests quit: the current screen and the history are left as they are.
    if (UiResources.nextScreen == 3)
    {
      UiResources.onStop();
      Application.quitRequested = true;
      return;
    }
    // The outgoing screen gets close before it is replaced.
    if (currentScreen != null)
      currentScreen.close();
    screenIndex += 1;
    UiResources.screenType = UiResources.nextScreen;
    UiResources.nextScreen = -1;
    // When PriorityScreen.shouldShow() is true, it is shown in place of the requested type.
    if (PriorityScreen.shouldShow())
    {
      currentScreen = new PriorityScreen();
    }
    else
    {
      switch (UiResources.screenType)
      {
      case 2:
      case 9:
      case 10:
      case 11:
      case 12:
      case 15:
      case 20:
      case 21:
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 35:
      case 37:
      case 38:
      case 39:
        currentScreen = new ItemListScreen();
        break;
      case 3:
        Application.quitRequested = true;
        break;
      case 16:
        currentScreen = new PhotoScreen();
        break;
      case 19:
        currentScreen = new SplashScreen();
        break;
      default:
        break;
      }
    }
    currentScreen.screenId = UiResources.screenType;
    currentScreen.onEnter();
    // history is capped at 10 entries; the oldest after the first is dropped
    if (screenIndex >= 10)
    {
      // Trace: at index 10 the index drops to 9, screens[1..8] take screens[2..9], and the new
      // screen goes into slot 9.
      screenIndex -= 1;
      for (int i = 1; i < screenIndex; i++)
        screens[i] = screens[(i + 1)];
    }
    // The array grows only when the index points past its end.
    if ((screens == null) || (screenIndex >= screens.length))
      screens = appendScreen(screens, null);
    screens[screenIndex] = currentScreen;
    for (int j = screenIndex + 1; j < screens.length; j++)
      screens[j] = null;
  }

  /**
   * Returns a copy one slot longer with screen in the last slot, so a length of 3 becomes 4 and
   * null becomes length 1.
   */
  public static UiResources[] appendScreen(UiResources[] source, UiResources screen)
  {
    UiResources[] result;
    if (source == null)
    {
      result = new UiResources[1];
    }
    else
    {
      result = new UiResources[source.length + 1];
      System.arraycopy(source, 0, result, 0, source.length);
    }
    result[(result.length - 1)] = screen;
    return result;
  }

  public void tick()
  {
    UiResources.ticksCounter += 1;
    UiResources.currentTime = System.currentTimeMillis();
    // key repeat for held non-digit keys
    if ((UiResources.key != 0) && (lastKeyTime + (keyUpPending ? 800 : 100) < System.currentTimeMillis()) && ((UiResources.keyCode < 48) || (UiResources.keyCode > 57)))
    {
      // A held non-digit key repeats first 800 ms after it is pressed, then every 100 ms. Digits
      // 48–57 never repeat.
      keyUpPending = false;
      keyPressed(UiResources.keyCode);
    }
    // turn runs only while the canvas is shown, running is set and no VkApi request is busy.
    if ((!Application.hidden) && (running) && (!VkApi.busy))
      currentScreen.turn();
    // These one-shot inputs are cleared after turn, so each is seen by one turn only.
    UiResources.keyPress = 0;
    UiResources.leftPresses = 0;
    UiResources.rightPresses = 0;
    UiResources.mousePressed = false;
    UiResources.mouseReleased = false;
    UiResources.lastMouseX = UiResources.mouseX;
    UiResources.lastMouseY = UiResources.mouseY;
    // A pending switch waits until VkApi is no longer busy.
    if ((UiResources.nextScreen >= 0) && (!VkApi.busy))
      switchScreen();
    if ((!Application.hidden) && (running))
    {
      repaint();
      // Paints at once, so the frame is drawn within this tick.
      serviceRepaints();
    }
  }

  public void paint(Graphics graphics)
  {
    try
    {
      // Exceptions from rendering are swallowed here and do not leave paint.
      renderFrame(graphics);
    }
    catch (Exception e)
    {
    }
  }

  public void renderFrame(Graphics graphics)
  {
    if (UiResources.fullScreenHeight == 0)
    {
      // Until fullScreenHeight is set, nothing is drawn on the first tick. fullScreenHeight holds the full
      // canvas height, and screenHeight excludes the soft-key bar (image 39).
      if (UiResources.ticksCounter <= 1)
        return;
      UiResources.screenWidth = getWidth();
      UiResources.fullScreenHeight = getHeight();
      UiResources.screenHeight = (UiResources.fullScreenHeight - UiResources.getImageHeight(39));
    }
    // The clip is reset to the whole canvas, soft-key bar included.
    graphics.setClip(0, 0, UiResources.screenWidth, UiResources.fullScreenHeight);
    graphics.setColor(0);
    if (currentScreen != null)
      currentScreen.paint(graphics);
    drawSoftKeys(graphics);
    if (VkApi.busy)
      UiResources.drawImage(graphics, 41 + UiResources.ticksCounter % 12, UiResources.screenWidth / 2, UiResources.fullScreenHeight / 2, 3);
  }

  public void drawSoftKeys(Graphics graphics)
  {
    graphics.setClip(0, 0, UiResources.screenWidth, UiResources.fullScreenHeight);
    graphics.setColor(UiResources.CLR_DARK_BLUE);
    // The bar spans from screenHeight to fullScreenHeight.
    graphics.fillRect(0, UiResources.screenHeight, UiResources.screenWidth, UiResources.fullScreenHeight - UiResources.screenHeight);
    graphics.setColor(16777215);
    int i = UiResources.screenWidth / 4;
    int j = getHeight() - (UiResources.getImageHeight(39) + UiResources.getLineHeight(2)) / 2;
    if ((UiResources.currentLabels != null) && (UiResources.currentLabels[0] != null))
    {
      UiResources.drawTiledImage(graphics, 39, 0, UiResources.screenHeight, UiResources.screenWidth / 2);
      UiResources.drawText(graphics, UiResources.currentLabels[0], i, j, 17, 2);
    }
    if ((UiResources.currentLabels != null) && (UiResources.currentLabels[1] != null))
    {
      UiResources.drawTiledImage(graphics, 40, UiResources.screenWidth / 2, UiResources.screenHeight, UiResources.screenWidth / 2);
      UiResources.drawText(graphics, UiResources.currentLabels[1], UiResources.screenWidth - i, j, 17, 2);
    }
  }

  public void keyPressed(int keyCode)
  {
    // Keys are ignored while a screen switch is pending.
    if (UiResources.nextScreen < 0)
    {
      UiResources.touchMode = false;
      if (keyCode == 48)
        soundOn = (!soundOn);
      lastKeyTime = System.currentTimeMillis();
      UiResources.keyCode = keyCode;
      int i = mapKeyCode(keyCode);
      UiResources.key = i;
      // keyPress is one-shot and cleared each tick, while key lasts until release.
      UiResources.keyPress = i;
      // Canvas game actions FIRE (8), LEFT (2) and RIGHT (5) set held flags, and LEFT and RIGHT
      // also count presses.
      if (i == 8)
        UiResources.firePressed = true;
      if (i == 2)
        UiResources.leftPressed = true;
      if (i == 5)
        UiResources.rightPressed = true;
      if (i == 2)
        UiResources.leftPresses += 1;
      if (i == 5)
        UiResources.rightPresses += 1;
    }
  }

  // maps soft keys and the 2/4/5/6/8 keypad keys to game actions
  public int mapKeyCode(int keyCode)
  {
    if (keyCode == -7)
      return -7;
    if (keyCode == -6)
      return 8;
    if ((keyCode == -8) && (keyCode != 0))
      return 15641654;
    if (keyCode == -10)
      return 0;
    // getGameAction may throw for a code it does not know; the action then stays 0.
    int i = 0;
    try
    {
      i = getGameAction(keyCode);
    }
    catch (Exception e)
    {
    }
    // Digits, '#' and '*' keep their own code, then keypad 2/8/4/6/5 become Canvas UP 1, DOWN 6,
    // LEFT 2, RIGHT 5 and FIRE 8.
    if (((keyCode >= 48) && (keyCode <= 57)) || (keyCode == 35) || (keyCode == 42))
      i = keyCode;
    if (keyCode == 50)
      i = 1;
    if (keyCode == 56)
      i = 6;
    if (keyCode == 52)
      i = 2;
    if (keyCode == 54)
      i = 5;
    if (keyCode == 53)
      i = 8;
    if ((keyCode != 0) && ((keyCode == -7) || (keyCode == 0)))
      i = -7;
    if ((i == 0) && (keyCode == 8))
      return 0;
    // A nonzero action wins; otherwise the raw code is returned, e.g. 55 ('7') stays 55 and 53
    // ('5') gives 8.
    if (i != 0)
      return i;
    return keyCode;
  }

  public void keyReleased(int keyCode)
  {
    keyUpPending = true;
    if (keyCode == 54564564)
      keyPressed(54564564);
    // Clears the held flag for the released action, and clearing key stops auto-repeat.
    int i = mapKeyCode(keyCode);
    if (i == 8)
      UiResources.firePressed = false;
    if (i == 2)
      UiResources.leftPressed = false;
    if (i == 5)
      UiResources.rightPressed = false;
    UiResources.key = 0;
  }

  public static void resetKeys()
  {
    UiResources.firePressed = false;
    UiResources.leftPressed = false;
    UiResources.rightPressed = false;
    UiResources.mousePressed = false;
    UiResources.mouseIsPressed = false;
    UiResources.mouseReleased = false;
    UiResources.key = 0;
    // The next repeat then needs the long 800 ms delay.
    keyUpPending = true;
  }

  public void showNotify()
  {
    Application.hidden = false;
  }

  public void hideNotify()
  {
    // Hidden stops turn and repaint in tick, and held input is dropped.
    Application.hidden = true;
    UiResources.onStop();
    resetKeys();
  }

  public void pointerPressed(int x, int y)
  {
    // A touch on a labelled soft key becomes a key press; any other touch starts a pointer press
    // at that point.
    if (!isSoftKeyTouch(x, y))
    {
      UiResources.touchMode = true;
      UiResources.mouseIsPressed = true;
      UiResources.mousePressed = true;
      UiResources.mouseX = x;
      UiResources.mouseY = y;
      UiResources.lastMouseX = x;
      UiResources.lastMouseY = y;
      UiResources.initialMouseX = x;
      UiResources.initialMouseY = y;
    }
  }

  public void pointerDragged(int x, int y)
  {
    UiResources.mouseX = x;
    UiResources.mouseY = y;
  }

  public void pointerReleased(int x, int y)
  {
    // mouseReleased marks a finished tap for one tick; tick clears it.
    if (UiResources.mouseIsPressed)
      UiResources.mouseReleased = true;
    UiResources.mouseIsPressed = false;
    UiResources.mouseX = x;
    UiResources.mouseY = y;
  }

  public boolean isSoftKeyTouch(int x, int y)
  {
    if (y >= UiResources.screenHeight)
    {
      // 0 for the left half of the width, 1 for the right, e.g. width 240 and x 150 give 1. The
      // codes set match what mapKeyCode gives for soft keys -6 and -7.
      int i = x * 2 / UiResources.screenWidth;
      if (UiResources.currentLabels[i] != null)
      {
        UiResources.keyPress = (i == 0 ? 8 : -7);
        UiResources.keyCode = (i == 0 ? -6 : -7);
        return true;
      }
    }
    return false;
  }
}
