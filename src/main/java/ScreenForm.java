/*
 * Builds and shows simple modal text dialogs (privacy text, confirmations, errors, update prompt,
 * about) as a word-wrapped, scrollable list of lines with up to two soft-key commands. initForms
 * picks the caption, text and target actions for the current gameState and passes them to
 * initForm. initForm wraps the text into formStrings, resets scrolling and stores both actions in
 * static fields. paint and turn then read that shared state, so initForm must run before the first
 * paint, because formStrings is read there without a null check.
 */
import java.io.InputStreamReader;
import java.io.Reader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ScreenForm extends BaseClass
{
	public static String formCaption;
	public static String[] formStrings;
	public static int scrollY;
	public static int formPositiveAction;
	public static int formNegativeAction;
	
	public static String privacyString;
	
	/**
	 * Reads the /priv.txt resource in 4096-char chunks and returns the whole text, or null if
	 * anything throws. A missing resource makes getResourceAsStream return null, so the reader
	 * constructor throws and the catch leaves text null.
	 */
	public static String loadPrivacyText()
	{
		String text = null;
        try 
        {
			Reader reader = new InputStreamReader(new Object().getClass().getResourceAsStream("/priv.txt"));
            StringBuffer stringBuffer = new StringBuffer(4096);
            char chars[] = new char[4096];
            for (int numRead = 0; (numRead = reader.read(chars, 0, chars.length)) != -1;) stringBuffer.append(chars, 0, numRead);
            reader.close();
            text = stringBuffer.toString();
            // The reader decodes with the platform default encoding; re-encoding with that same
            // default and decoding the bytes as UTF-8 makes the result read the file as UTF-8.
            text = new String(text.getBytes(), "UTF-8");
		} 
        catch (Exception e) 
        {	
		  	System.out.println("Error load privacy texts.  " + e);	
        }
        System.out.println("Privacy text:   " + text);
        return text;		
	}
	
	public static boolean initForms()
	{
		// Target for the OK button of the error forms: the login screen when the user is not
		// logged in but a name is known, otherwise one step back in history.
		int action = !loggedIn && name != null ? STATE_LOGIN : ACTION_HISTORY_BACK;
		switch (gameState)
		{				
			case STATE_PRIVACY_STATIC:
				// The text is cached in privacyString; turn clears it after either command, so the
				// next privacy form reads the file again.
				if (privacyString == null) privacyString = loadPrivacyText();
				// A positive label of -1 with action -1 leaves only the Back command on this
				// read-only variant.
				initForm (getString(Text_ID.PrivacyHeader), privacyString, -1, -1, Text_ID.Back, action);
				break;
			case STATE_PRIVACY:
				if (privacyString == null) privacyString = loadPrivacyText();
				// Accepting continues to login and cancelling exits.
				initForm (getString(Text_ID.PrivacyHeader), privacyString, Text_ID.Accept, STATE_LOGIN, Text_ID.Cancel, STATE_EXIT);
				break;				
	        case STATE_ASK_SAVE_LOGIN:				        	
	        	initForm (Text_ID.SaveLoginCaption, Text_ID.SaveLoginText, Text_ID.Yes, ACTION_SAVE_LOGIN, Text_ID.No, ACTION_DONT_SAVE_LOGIN);
	            break;
	        case STATE_ERROR_SERVER:					
	        	// Fills the <1> and <2> placeholders of the server error text with the error code
	        	// and message held by Connect.
	        	String errorText = replaceParameter(replaceParameter(getString(Text_ID.ServerErrorText), "<1>", Connect.getInfo("error_code")), "<2>", Connect.getInfo("error_msg"));				
				initForm (getString(Text_ID.Error), errorText, Text_ID.OK, action, -1, -1);
				break;
	        case STATE_ERROR_PASSWORD:					
				initForm (Text_ID.Error, Text_ID.PasswordErrorText, Text_ID.OK, action, -1, -1);
				break;
	        case STATE_ERROR_LOGIN:					
				initForm (Text_ID.Error, Text_ID.LoginErrorText, Text_ID.OK, action, -1, -1);
				break;
	        case STATE_ERROR_NETWORK:					
				initForm (Text_ID.Error, Text_ID.NetworkErrorText, Text_ID.OK, action, -1, -1);
				break;
			case STATE_ASK_DELETE_MESSAGE:
				initForm(Text_ID.DeleteMsgCaption,Text_ID.DeleteMsgText,Text_ID.Yes,ACTION_CONNECT_DELETE_MSG,Text_ID.No,ACTION_HISTORY_BACK);
				break;
			case STATE_ASK_DELETE_FRIEND:
				initForm(Text_ID.DeleteFriend,Text_ID.DeleteFriendText, Text_ID.Yes, ACTION_CONNECT_DELETE_FRIEND,Text_ID.No, ACTION_HISTORY_BACK);
				break;
			case STATE_ERROR_INIT_PHOTO:
				initForm(Text_ID.Error,Text_ID.CannotAccessCamera,Text_ID.OK, ACTION_HISTORY_BACK, -1, -1);
				break;
			case STATE_ERROR_TAKE_PHOTO:
				GameScreen.historyLevel--;
				initForm(Text_ID.Error,Text_ID.CannotTakePhoto,Text_ID.OK, ACTION_HISTORY_BACK, -1, -1);
				break;
			case STATE_ERROR_GALLERY:
				initForm(Text_ID.Error, Text_ID.ErrorGallery, Text_ID.OK, ACTION_HISTORY_BACK, -1, -1);
				break;				
			case STATE_ASK_EXIT:
				initForm(Text_ID.Exit, Text_ID.AskExit, Text_ID.Yes, STATE_EXIT,Text_ID.No, ACTION_HISTORY_BACK);
				break;	
			case STATE_ASK_UPDATE_VERSION:
				// <1> becomes the installed MIDlet-Version property and <2> the version reported
				// by Connect. Yes leads to ACTION_EXIT_INSTALL, and No continues with
				// ACTION_CONNECT_LOGIN.
				String updateText = replaceParameter(replaceParameter(getString(Text_ID.AskUpdate), "<1>", Application.app.getAppProperty("MIDlet-Version")), "<2>", Connect.nextVersion);
				initForm(getString(Text_ID.Warning),updateText,Text_ID.Yes,ACTION_EXIT_INSTALL,Text_ID.No,ACTION_CONNECT_LOGIN);
				break;				
			case STATE_ABOUT:
				String aboutText = replaceParameter(getString(Text_ID.AboutText), "<1>", Application.app.getAppProperty("MIDlet-Version"));
				initForm(getString(Text_ID.About), aboutText, Text_ID.OK, ACTION_HISTORY_BACK, -1, -1);
				break;
			case STATE_ERROR_ACCESS:
				initForm(Text_ID.Error, Text_ID.ErrorAccessDenied, Text_ID.OK, action, -1, -1);
				break;
			case STATE_ERROR_USER_BLOCKED:
				initForm(Text_ID.Error, Text_ID.UserBlocked, Text_ID.OK, action, -1, -1);
				break;
			case STATE_ERROR_LOADING_CONTACTS:
				initForm(Text_ID.Error, Text_ID.ContactsErrorText, Text_ID.OK, action, -1, -1);
				break;
			case STATE_ERROR_SMS_CODE:
				initForm(Text_ID.Error, Text_ID.WrongCodeError, Text_ID.OK, action, -1, -1);
				break;
			case STATE_ERROR_NUMBER_USED:
				initForm(Text_ID.Error, Text_ID.PhoneUsedError, Text_ID.OK, action, -1, -1);
				break;
			case STATE_REGISTER_INFO:
				initForm(Text_ID.Register, Text_ID.RegistrationText, Text_ID.OK, STATE_EXIT, -1, -1);
				break;
			// States without a form return false and leave all form fields untouched; every
			// handled state returns true.
			default:
				return false;				
		}
		return true;
	}
	
	/**
	 * Overload for fixed texts: resolves the caption and body IDs through getString, then
	 * delegates to the String version.
	 */
	public static void  initForm(int caption, int text, int positiveLabel, int positiveAction, int negativeLabel, int negativeAction)
	{
		ScreenForm.initForm(getString(caption), getString(text), positiveLabel, positiveAction, negativeLabel, negativeAction);		
	}
	
	public static void  initForm(String caption, String text, int positiveLabel, int positiveAction, int negativeLabel, int negativeAction)
	{
		formCaption = caption;	
		// Wraps to getPreferedWidth() - 2, i.e. screenWidth - 12 px; on a 240 px screen each line
		// fits in 228 px of SIZE_MEDIUM text.
		formStrings = getStringArray(text, getPreferedWidth() - 2, SIZE_MEDIUM);
		
		// A new form always starts at the top.
		scrollY = 0;
		formPositiveAction = positiveAction;
		formNegativeAction = negativeAction;
		
		// A negative action hides its soft key by turning the label into -1; the error forms pass
		// negativeAction -1, so only OK appears.
		if (formPositiveAction < 0) positiveLabel = -1;
		if (formNegativeAction < 0) negativeLabel = -1;
		BaseClass.setCommands(positiveLabel, negativeLabel);
	}
	
	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0,0, screenWidth, screenHeight);		
		
		drawCaption(g, formCaption);
	
		final int font = SIZE_MEDIUM;
		// One pixel of spacing per line; with a font height of 15, itemH is 16.
		final int itemH = getFontHeight(font) + 1;
		
		boolean needScroll = false;
		int height = 1;
		int visibleItems = 0;
		
		visibleItems = formStrings.length;			
		// Height of the whole text block. For example, 20 lines give 1 + 20 * 16 = 321 px.
		height = 1 + visibleItems * itemH;		
		
		// Worked case: screenHeight 320 and captionH 30 leave 290 px, so 321 px needs scrolling.
		// visibleItems = (320 - 1 - 30) / 16 = 18, height becomes 289, and scrollY is clamped to
		// 0..(20 - 18) * 16 = 32. Scroll values from turn are only bounded here.
		if (height > screenHeight - captionH())
		{
			needScroll = true;
			visibleItems = (screenHeight - 1 - captionH()) / itemH;
			height = 1 + visibleItems * itemH;
			if(scrollY < 0) 
				scrollY = 0;
			scrollY = Math.min(
					scrollY, 
					(formStrings.length - visibleItems) * itemH);
		}
		else scrollY = 0;
		
		// Centres the block in the area below the caption; in the example above (320 - 289 + 30) /
		// 2 = 30.
		final int graphicsY0 = (screenHeight - height + captionH())/2;
		
		if (needScroll)
		{
			drawScrollBar(g, graphicsY0, height, scrollY, visibleItems * itemH, formStrings.length * itemH);
			// Clips drawing to the visible text area so partly scrolled lines are cut at its
			// edges.
			g.setClip(
					0, 
					graphicsY0, 
					screenWidth, 
					height);
		}

		// draw items
		g.setColor(0x0);
		
		// Starts at the first line touched by the scroll offset. With scrollY 20 and itemH 16, i
		// is 1 and drawing begins at graphicsY0 - 4, so that line is partly hidden by the clip.
		int i = Math.max(0, scrollY / itemH);
		int graphicsY = graphicsY0-scrollY + i * itemH;
		int graphicsH = itemH;		
		
		// The x centre shifts 4 px left when scrolling, leaving room for the scroll bar.
		for (; graphicsY < graphicsY0 + height && i < formStrings.length; ++i, graphicsY += graphicsH)
			drawString(g, 
					formStrings[i], (
					screenWidth-(needScroll ? 8 : 0)) / 2, 
					graphicsY, 
					Graphics.TOP | Graphics.HCENTER,
					font);
		
	}
	
	/**
	 * Reacts to touch drags by moving scrollY, and to keys by running the stored actions or
	 * paging.
	 */
	public void turn()
	{
		// scroll (touch screen)
		if (touchMode && (mousePressed || mouseIsPressed || mouseReleased) && mouseY >= captionH() && mouseY <= screenHeight)
			scrollY -= mouseY - lastMouseY;
		
		// process keys
		switch(keyPress)
		{
			// FIRE runs the positive action, then drops the cached privacy text and asks for
			// garbage collection.
			case Canvas.FIRE:
				processAction(formPositiveAction);	
	            privacyString = null;
	            System.gc();	            
	            break;
	            
			case GameScreen.KEY_RIGHT_SOFT:
				processAction(formNegativeAction);			
				privacyString = null;
				System.gc();
				break;
					
			case Canvas.UP:
				// Pages by the free height minus two font heights, so consecutive pages overlap.
				// For example, 320 - 30 - 2 * 15 = 260 px per step.
				scrollY = Math.max(0, scrollY - (screenHeight - captionH() - 2 * getFontHeight(SIZE_MEDIUM)));					
				break;
			case Canvas.DOWN:
				// The downward step is not bounded here; paint clamps scrollY to the last full
				// page.
				scrollY += screenHeight - captionH() - 2 * getFontHeight(SIZE_MEDIUM);										
				break;
		}		
	}
	
	/**
	 * Usable text width: 10 px narrower than the screen.
	 */
	public static int getPreferedWidth()
	{
		return screenWidth - 10;
	}	
}
