import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Drives the MIDlet Application in MicroEmulator in-process against the
 * stand-in server: keys through the display, TextEditor's boxes answered through their commands.
 */
public class Phone {
	static final int LEFT = -6, RIGHT = -7;
	static int FIRE, UP, DOWN, LEFT_ARROW, RIGHT_ARROW;

	/**
	 * Starts the program with the JAD (and any MicroEmulator flags before it), then the stand-in. A
	 * phone starts the MIDlet in a new VM; here its classes stay loaded, so once the frame loop and
	 * Connect's worker of an earlier start have ended (records saved), Connect is let start a new worker.
	 */
	static void start(String jad, String... flags) throws Exception {
		System.setProperty("java.awt.headless", "true");
		if (Application.app != null) {
			until(() -> !running("Application", "run") && !running("Connect", "run"));
			Field started = Connect.class.getDeclaredField("started");
			started.setAccessible(true);
			started.setBoolean(null, false);
		}
		List<String> a = new ArrayList<String>(Arrays.asList("--appclassloader", "system", "--quiet",
				"--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240", "320"));
		a.addAll(Arrays.asList(flags));
		a.addAll(Arrays.asList("Application", "--propertiesjad", jad));
		org.microemu.app.Headless.main(a.toArray(new String[0]));
		StandIn.start();
		FIRE = Application.screen.getKeyCode(Canvas.FIRE);
		UP = Application.screen.getKeyCode(Canvas.UP);
		DOWN = Application.screen.getKeyCode(Canvas.DOWN);
		LEFT_ARROW = Application.screen.getKeyCode(Canvas.LEFT);
		RIGHT_ARROW = Application.screen.getKeyCode(Canvas.RIGHT);
		idle();
	}

	static void start() throws Exception {
		start("Application.jad");
	}

	/** Starts with a record store kept in files, where a second start finds it; the first start finds it empty. */
	static void startKeepingRecords(boolean first) throws Exception {
		java.io.File store = new java.io.File(System.getProperty("user.home"), ".microemulator");
		if (first && store.exists()) for (java.io.File suite : store.listFiles())
			if (suite.getName().startsWith("suite")) for (java.io.File f : suite.listFiles()) f.delete();
		start("Application.jad", "--rms", "file");
	}

	/** Exits from a list at the history root: Exit, then Yes. */
	static void exit() throws Exception {
		key(RIGHT);
		state(23);
		key(LEFT);
		assertTrue(Application.exiting);
	}

	/** Accepts the consent and logs in as the seed account, answering "save login" with Yes: own wall. */
	static void login() throws Exception {
		start();
		logIn();
		state(9);
	}

	/** From the consent: accept, then log in with the seed account. */
	static void logIn() throws Exception {
		key(FIRE);
		state(2);
		credentials("79001234567", "secret");
	}

	/** On the login screen: enter phone and password, Log in, and Yes to saving them. */
	static void credentials(String phone, String password) throws Exception {
		edit(0, phone);
		edit(1, password);
		row(2);
		key(FIRE);
		state(4);
		key(LEFT);
	}

	/** On the login screen: Sign up, fill phone, password twice, first and last name, send, and Yes to saving. */
	static void signUp(String... fields) throws Exception {
		row(3);
		key(FIRE);
		state(38);
		for (int i = 0; i < fields.length; i++) edit(i, fields[i]);
		row(6);
		key(FIRE);
		state(4);
		key(LEFT);
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	/**
	 * Presses and releases a key, lets the display hand it on and the frame loop take it, then waits for the program to settle.
	 * The key is put between two ticks: a tick clears keyPress at its end, so a key put while a tick runs could go unseen.
	 */
	static void key(int code) throws Exception {
		int tick = BaseClass.ticksCounter;
		until(() -> Application.exiting || BaseClass.ticksCounter != tick && !running("GameScreen", "turn"));
		display().keyPressed(code);
		display().keyReleased(code);
		delivered();
		for (int i = 0; i < 100 && BaseClass.keyPress != 0 && display().getCurrent() == Application.screen; i++) Thread.sleep(10);
		idle();
	}

	/**
	 * Waits until a text box asks, or no request is queued or running and no state change is pending,
	 * twice, two frames apart.
	 */
	static void idle() throws Exception {
		for (int i = 0; i < 2; i++) {
			delivered();
			until(() -> Application.exiting || display().getCurrent() != Application.screen
					|| !Connect.waitAnimation && BaseClass.nextGameState < 0 && !requests());
			Thread.sleep(150);
		}
	}

	/** Waits until the display's event thread has handed on the key presses and screen changes put before (none after an exit). */
	static void delivered() throws Exception {
		if (Application.exiting) return;
		AtomicBoolean done = new AtomicBoolean();
		display().getDisplay().callSerially(() -> done.set(true));
		until(() -> done.get() || Application.exiting);
	}

	/** Whether Connect has a task queued, or its worker is inside process(). */
	static boolean requests() throws Exception {
		Field field = Connect.class.getDeclaredField("tasks");
		field.setAccessible(true);
		Vector<?> tasks = (Vector<?>) field.get(null);
		return tasks != null && !tasks.isEmpty() || running("Connect", "process");
	}

	/** Whether a thread is inside that method of the class. */
	static boolean running(String type, String method) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement e : stack) if (e.getClassName().equals(type) && e.getMethodName().equals(method)) return true;
		return false;
	}

	static void until(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20))
			if (condition.call()) return;
		fail("timed out waiting, " + where());
	}

	/** Where the program stands: state, pending state, and the selected row and dashboard entry of a list. */
	static String where() {
		return "state " + BaseClass.gameState + ", next " + BaseClass.nextGameState + (GameScreen.currentScreen instanceof ScreenList
				? ", row " + list().selected + ", dashboard " + (ScreenList.dashboard == null ? -1 : ScreenList.dashboard.selected) : "");
	}

	/** Asserts the screen's state once the program has settled. */
	static void state(int expected) throws Exception {
		idle();
		if (BaseClass.gameState != expected) fail("expected state " + expected + ", " + where());
	}

	static ScreenList list() {
		return (ScreenList) GameScreen.currentScreen;
	}

	/** Moves the selection with the arrow keys to the given row of the current list. */
	static void row(int index) throws Exception {
		for (int i = 0; i < 60 && list().selected != index; i++) key(list().selected < index ? DOWN : UP);
		assertTrue("row " + index + ", " + where(), list().selected == index);
	}

	/** Selects the row of the user (or author) with that first name. */
	static void row(String firstName) throws Exception {
		for (int i = 0; i < list().items.length; i++)
			if (list().items[i] instanceof ItemPost && ((ItemPost) list().items[i]).user != null
					&& firstName.equals(((ItemPost) list().items[i]).user.name)) {
				row(i);
				return;
			}
		fail("no row of " + firstName);
	}

	/** Runs a dashboard entry (row 0 of every logged-in list): 0 my page ... 6 refresh. */
	static void dash(int entry) throws Exception {
		row(0);
		for (int i = 0; i < 14 && ScreenList.dashboard.selected != entry; i++) key(RIGHT_ARROW);
		assertTrue("dashboard entry " + entry + ", " + where(), ScreenList.dashboard.selected == entry);
		key(FIRE);
	}

	/** Picks an entry of the open submenu by its string id, with the arrows and FIRE. */
	static void menu(int id) throws Exception {
		SubMenu m = list().items[list().selected].child;
		int at = -1;
		for (int i = 0; i < m.items.length; i++) if (m.items[i] == id) at = i;
		assertTrue("menu entry " + id, at >= 0);
		for (int i = 0; i < 2 * m.items.length && m.selected != at; i++) key(DOWN);
		assertTrue("menu entry " + id + ", " + where(), m.selected == at);
		key(FIRE);
	}

	/** Opens the text box of the edit field in that row and answers it with text and OK. */
	static void edit(int row, String text) throws Exception {
		row(row);
		key(FIRE);
		type(text);
	}

	/** Answers the text box that TextEditor shows with text and OK, or with Cancel when text is null. */
	static void type(final String text) throws Exception {
		until(() -> display().getCurrent() != Application.screen);
		Displayable box = display().getCurrent();
		if (text != null) ((TextBox) box).setString(text);
		java.lang.reflect.Field f = TextEditor.class.getDeclaredField(text != null ? "ok" : "cancel");
		f.setAccessible(true);
		display().commandAction((Command) f.get(null), box);
		idle();
	}

	/** How many rows of the current list are of the type. */
	static int count(Class<?> type) {
		int n = 0;
		for (Item i : list().items) if (type.isInstance(i)) n++;
		return n;
	}
}
