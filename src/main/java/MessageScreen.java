/*
 * Shows a modal text message with two soft-key actions. showStatus picks the title, body and
 * actions for the current screenType. showMessage stores them in shared static fields and wraps
 * the body into lines. paint draws those lines centred in a box, with a scroll bar when they don't
 * fit, and turn scrolls by touch drag or page keys and runs the chosen action. showMessage must
 * run before paint, because paint reads lines.
 */
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;

public class MessageScreen extends UiResources
{
  public static String[] lines;
  public static int scrollOffset4, leftAction, rightAction;
  public static String title;
	
	// reads the privacy text resource, null on failure
	static public String loadPrivacyText() 
	{
		// Stays null when the resource is missing or reading fails, so the caller receives null.
		String data=null;

		try
		{
			Object obj=new Object();
			
			InputStreamReader reader = new InputStreamReader( obj.getClass().getResourceAsStream("/priv.txt"), "UTF-8" );

			char[] cbuf=new char[ 4*1024 ];			
			StringBuffer badBytes=new StringBuffer( cbuf.length );
			
			int chars;			
			// Reads 4096-char chunks until read returns -1, appending only the chars actually
			// read.
			while ( ( chars=reader.read(cbuf, 0, cbuf.length) )!=-1 )
			{				
				badBytes.append(cbuf, 0, chars);
			}
			
			reader.close();
			data=badBytes.toString();	  			
		}
		catch( Exception e )
		{
			System.out.println("Error load privacy texts.  "+e);
		}
		
		System.out.println("Privacy text:   "+data);
		
		return data;
	}


	
	public static String privacyText;
  public static boolean showStatus()
  {
	  // Action 105 when logged in or no name is set, otherwise action 2; used as the closing
	  // action by many cases.
	  int closeMessageInd = ( loggedIn || (name ==null) ) ? 105 : 2 ;
	    
    // Returns false for an unlisted screenType, so the caller knows no message was set up.
    switch (screenType)
    {
      case 0: 
			{
				// The text is loaded once and cached until an action key clears privacyText in
				// turn.
				if (privacyText == null)
				{
					privacyText = loadPrivacyText();
				}					
				
				showMessage(getString(164), privacyText, 165, 2, 8, 3);
			}
			break;

			case 1:	{
			
				if (privacyText == null)
				{
					privacyText = loadPrivacyText();
				}
				
				// Both labels are -1, yet leftAction is still set to 26 and rightAction to
				// closeMessageInd, so keys 8 and -7 run them without visible labels.
				showMessage(getString(164), privacyText, -1, -1, 26, closeMessageInd);
				
			}
			break;       
      case 4: showMessageIds(9, 10, 11, 100, 12, 101); break;
      case 5: showMessageIds(13, 14, 18, closeMessageInd, -1, -1); break;
      case 6: showMessageIds(13, 15, 18, closeMessageInd, -1, -1); break;
      case 7: showMessageIds(13, 16, 18, closeMessageInd, -1, -1); break;
      case 8:
      {
        // Fills placeholders <1> and <2> with the error code and message from the last VkApi
        // result.
        String message=replaceText(getString(17), "<1>", VkApi.getResultField("error_code") );
        message=replaceText(message, "<2>", VkApi.getResultField("error_msg") );
        
        showMessage(getString(13), message, 18, closeMessageInd, -1, -1);
      }
      break;
      
      case 13: showMessageIds(47, 48, 11, 111, 12, 105); break;
      case 14: showMessageIds(127, 131, 11, 123, 12, 105); break;
      case 17: showMessageIds(13, 52, 18, 105, -1, -1); break;
      // Steps MainCanvas.screenIndex back by one before showing the message.
      case 18: --MainCanvas.screenIndex; showMessageIds(13, 53, 18, 105, -1, -1); break;
      case 22: showMessageIds(13, 69, 18, 105, -1, -1); break;
      case 23: showMessageIds(1, 78, 11, 3, 12, 105); break;
      case 24:
        // <1> gets this MIDlet's version and <2> gets VkApi.remoteVersion.
        String messageId=replaceText( getString(79), "<1>", Application.instance.getAppProperty("MIDlet-Version") );
        messageId=replaceText( messageId, "<2>", VkApi.remoteVersion );
        
        showMessage(getString(76), messageId, 11, 104, 12, 107);
        break;
      case 25:
        String message=replaceText(getString(84), "<1>", Application.instance.getAppProperty("MIDlet-Version") );
        showMessage(getString(83), message, 18, 105, -1, -1);
        break;
      case 34: showMessageIds(13, 80, 18, closeMessageInd, -1, -1); break;

      case 33: showMessageIds(13, 144, 18, closeMessageInd, -1, -1); break;
      case 36: showMessageIds(13, 148, 18, closeMessageInd, -1, -1); break;
      case 40: showMessageIds(3, 159, 18, 3, -1, -1); break;
      case 41: showMessageIds(13, 161, 18, closeMessageInd, -1, -1); break;
      case 42: showMessageIds(13, 160, 18, closeMessageInd, -1, -1); break;
      default: return false;
    }
    
    return true;
  }
  
  
  /**
   * In each pair, the first id is the soft-key label and the second is the action later passed to
   * handleCommand.
   */
  public static void showMessageIds(int titleId, int messageId, int leftActionId, int leftActionId2, int rightActionId, int rightActionId2)
  {
    showMessage( getString(titleId), getString(messageId), leftActionId, leftActionId2, rightActionId, rightActionId2 );
  }
  
  public static void showMessage(String title2, String message, int leftActionId, int leftActionId2, int rightActionId, int rightActionId2)
  {
    title=title2;
    lines=wrapText(message, getContentWidth()-2, 1);
    
    // A new message always starts scrolled to the top.
    scrollOffset4=0;
    
    leftAction=leftActionId2;
    rightAction=rightActionId2;

    // no action means no label either
    if ( leftAction<0 ) leftActionId=-1;
    if ( rightAction<0 ) rightActionId=-1;
    
    setCommands(leftActionId, rightActionId);
  }
  
  public void paint(Graphics g)
  {
  	// set background for message screen
  	g.setColor(0x00ffffff);
	g.fillRect( 0, 0, screenWidth, screenHeight );
	drawFrame( g, title );
    
    boolean scroll=false;
    
    int fontIndex=1;
    
    int lineHeight=getLineHeight(fontIndex)+1;
    int bodyPadding=1; 
    
    // Example: lineHeight 15, 10 lines gives boxHeight 151; if screenHeight-captionH() is 120,
    // visibleCount=(120-1)/15=7, boxHeight=106 and scrolling is capped at (10-7)*15=45.
    int boxHandleSize=bodyPadding, visibleCount=lines.length, boxHeight=boxHandleSize+visibleCount*lineHeight;
    if ( boxHeight>screenHeight-captionH() )
    {
      scroll=true; visibleCount=(screenHeight-boxHandleSize-captionH())/lineHeight;
      boxHeight=boxHandleSize+visibleCount*lineHeight; 

      if ( scrollOffset4<0 ) scrollOffset4=0;
      scrollOffset4=Math.min( scrollOffset4, ( lines.length-visibleCount )*lineHeight );
    }
    else
    {
      scrollOffset4=0;
    }
    
    // Centres the box vertically in the area below the caption.
    int boxY=(screenHeight-boxHeight+captionH())/2;
    if ( scroll )
    {
      drawProgressBar(g, boxY, boxHeight, scrollOffset4, visibleCount*lineHeight, lines.length*lineHeight);
      g.setClip( 0, boxY, screenWidth, boxHeight );
    }
    
		g.setColor(0x000000);
		
    // Starts at the first line touched by the scroll offset; its lineY may lie above boxY, and the
    // clip hides that part.
    int lineIndex=Math.max( 0, scrollOffset4/lineHeight );
    int lineY=boxY-scrollOffset4+lineIndex*lineHeight;
    
    while ( lineY<boxY+boxHeight && lineIndex<lines.length )
    {
      // Anchor 1|16 is HCENTER|TOP; the centre shifts 4 px left when the scroll bar is drawn.
      drawText( g, lines[lineIndex],  (screenWidth-( scroll ? 8 : 0 ))/2, lineY, 1|16, fontIndex );
      
      lineIndex++;
      lineY+=lineHeight;
    }
  }
  
  public void turn()
  {
    if ( touchMode && ( mousePressed || mouseIsPressed || mouseReleased ) && mouseY>=captionH() && mouseY<=screenHeight )
    {
      // Dragging moves the text with the finger; the range is only clamped later in paint.
      scrollOffset4-=mouseY-lastMouseY;
    }
    
    // -7 and 8 run the right and left actions, 1 and 6 scroll by a page
    switch (keyPress)
    {
	// Clearing privacyText makes the next privacy screen reload the resource.
	case -7: handleCommand(rightAction); privacyText = null; System.gc(); break;   
	case 8: handleCommand(leftAction); privacyText = null; System.gc(); break;
	case 1: scrollOffset4=Math.max( 0, scrollOffset4-( screenHeight-captionH()-2*getLineHeight(1) ) ); break;
	// No upper bound here; paint clamps it. A page is the visible height minus two lines, so
	// consecutive pages overlap.
	case 6: scrollOffset4+=screenHeight-captionH()-2*getLineHeight(1); break;
    }
  }
  
  public static int getContentWidth()
  {
    return screenWidth-10;
  }
}
