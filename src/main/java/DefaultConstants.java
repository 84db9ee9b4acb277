/*
 * Collects the application's compile-time configuration in one interface: numeric screen-state
 * ids, numeric action ids, build and device switches, sizes, key codes and offsets into a stored
 * settings array. State ids and action ids are each built as the previous value plus one, so every
 * value depends on the line above it. States run from 0 to 42, and actions start at 100 and run to
 * 130. GameScreen reads these constants through BaseClass. It uses state ids to choose which
 * screen object to build, key codes when translating key presses, and the DATA_ offsets as indexes
 * into BaseClass.data.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

interface DefaultConstants {
	
public static final String VERSION = "1.1.8";

// 		  STATES
	//запрос на согласие использовать данные с телефона
public static final int STATE_PRIVACY = 0; 
/**
 * States are consecutive from 0: PRIVACY is 0, PRIVACY_STATIC is 1, LOGIN is 2 and so on, so
 * inserting or removing a line renumbers every state below it. GameScreen.init starts at
 * STATE_PRIVACY when the first-start slot is zero and at STATE_LOGIN otherwise.
 */
public static final int STATE_PRIVACY_STATIC = STATE_PRIVACY+1;
	//экран для ввода логина/пароля
public static final int STATE_LOGIN = STATE_PRIVACY_STATIC+1; 
	//действие "выход из приложения"
public static final int STATE_EXIT = STATE_LOGIN+1; 
	//запрос - сохранить ли логин-пароль?
public static final int STATE_ASK_SAVE_LOGIN = STATE_EXIT+1; //4
	//ошибка сети
public static final int STATE_ERROR_NETWORK = STATE_ASK_SAVE_LOGIN+1; 
	//ошибка логина или на сайте вообще какая-то ошибка
public static final int STATE_ERROR_LOGIN = STATE_ERROR_NETWORK+1; 
	//ошибка при вводе пароля
public static final int STATE_ERROR_PASSWORD = STATE_ERROR_LOGIN+1; 
	//ошибка от сайта на http-сервере
public static final int STATE_ERROR_SERVER = STATE_ERROR_PASSWORD+1; 
//список сообщений на стене
public static final int STATE_WALL = STATE_ERROR_SERVER+1; //9
	//список друзей пользователя
public static final int STATE_FRIENDS = STATE_WALL+1;
	//список диалогов
public static final int STATE_CONVERSATIONS = STATE_FRIENDS+1;
	//экран с сообщениями
public static final int STATE_MESSAGES = STATE_CONVERSATIONS+1;
	//запрос на удаление сообщения
public static final int STATE_ASK_DELETE_MESSAGE = STATE_MESSAGES+1;
/**
 * Value 14: ASK_DELETE_MESSAGE is 13 and this follows it.
 */
public static final int STATE_ASK_DELETE_FRIEND = STATE_ASK_DELETE_MESSAGE+1; //14
	//лента новостей
public static final int STATE_NEWS = STATE_ASK_DELETE_FRIEND+1;
/**
 * Value 16; GameScreen.initGameState builds a CameraScreen for this state and a ScreenShowPhoto
 * for STATE_SHOW_PHOTO, which is 19.
 */
public static final int STATE_TAKE_PHOTO = STATE_NEWS+1;
	//ошибка при инициализации камеры и/или создании хранилищ приложения
public static final int STATE_ERROR_INIT_PHOTO = STATE_TAKE_PHOTO+1;
	//прозошла ошибка во время использования камеры
public static final int STATE_ERROR_TAKE_PHOTO = STATE_ERROR_INIT_PHOTO+1;
	//просмотр фотки на телефоне
public static final int STATE_SHOW_PHOTO = STATE_ERROR_TAKE_PHOTO+1;
	//окно настроек
public static final int STATE_SETTINGS = STATE_SHOW_PHOTO+1;
	//список сохраненных фоток
public static final int STATE_LIST_FILES = STATE_SETTINGS+1;
	//ошибка галереи
public static final int STATE_ERROR_GALLERY = STATE_LIST_FILES+1;
	//запрос на подтверждение выхода из приложения
public static final int STATE_ASK_EXIT = STATE_ERROR_GALLERY+1;
	//запрос на обновление ( новая версия джара)
public static final int STATE_ASK_UPDATE_VERSION = STATE_ASK_EXIT+1;
	//инфо о приложении
public static final int STATE_ABOUT = STATE_ASK_UPDATE_VERSION+1;
	//меню в фотках
public static final int STATE_MENU_PHOTOS = STATE_ABOUT+1; //26
	//альбомы пользователя
public static final int STATE_ALBUMS = STATE_MENU_PHOTOS+1;
	//превью фоток
public static final int STATE_PREVIEW_PHOTOS = STATE_ALBUMS+1;
	//фотография
public static final int STATE_PHOTO = STATE_PREVIEW_PHOTOS+1;
	//список комментариев
public static final int STATE_COMMENTS = STATE_PHOTO+1;
	//список лайков
public static final int STATE_VIEW_LIKES = STATE_COMMENTS+1; 
	//редактировать альбомы
public static final int STATE_EDIT_ALBUM = STATE_VIEW_LIKES+1;
	//ошибка доступа
public static final int STATE_ERROR_ACCESS = STATE_EDIT_ALBUM+1;
	//ошибка: пользователь заблокирован
public static final int STATE_ERROR_USER_BLOCKED = STATE_ERROR_ACCESS+1;
	//запросы на добавления в друзья
public static final int STATE_FRIEND_REQUESTS = STATE_ERROR_USER_BLOCKED+1; //35
	//контакты телефона
public static final int STATE_ERROR_LOADING_CONTACTS = STATE_FRIEND_REQUESTS+1;
/**
 * Value 37; like most list-style states, GameScreen maps it to a ScreenList when
 * ScreenForm.initForms() returns false.
 */
public static final int STATE_CONTACTS = STATE_ERROR_LOADING_CONTACTS+1;
    //регистрация
public static final int STATE_REGISTER = STATE_CONTACTS + 1;
	//окно ввода смс-кода
public static final int STATE_CONFIRM_REGISTER = STATE_REGISTER + 1;
/**
 * Value 40, between CONFIRM_REGISTER (39) and ERROR_SMS_CODE (41).
 */
public static final int STATE_REGISTER_INFO = STATE_CONFIRM_REGISTER + 1;

public static final int STATE_ERROR_SMS_CODE = STATE_REGISTER_INFO + 1; //41
/**
 * Value 42, the highest state; it stays below 100, so state ids and the ACTION_ ids that follow
 * never share a number.
 */
public static final int STATE_ERROR_NUMBER_USED = STATE_ERROR_SMS_CODE + 1;
//действие на сейв логинов и паролей
public static final int ACTION_SAVE_LOGIN = 100; //100 - обратите внимание на значения!
/**
 * Actions chain the same way from 100: DONT_SAVE_LOGIN is 101, BROWSE_REGISTER 102,
 * BROWSE_FORGOT_PASSWORD 103.
 */
public static final int ACTION_DONT_SAVE_LOGIN = ACTION_SAVE_LOGIN+1;
//перейти на страничку регистрации ВК с сайта
public static final int ACTION_BROWSE_REGISTER = ACTION_DONT_SAVE_LOGIN+1;
	//восстановление пароля
public static final int ACTION_BROWSE_FORGOT_PASSWORD = ACTION_BROWSE_REGISTER+1;
/**
 * Value 104; HISTORY_BACK follows at 105.
 */
public static final int ACTION_EXIT_INSTALL = ACTION_BROWSE_FORGOT_PASSWORD+1;
//пункт меню - назад
public static final int ACTION_HISTORY_BACK = ACTION_EXIT_INSTALL+1; 
/**
 * Value 106; the ACTION_CONNECT_ block starts right after it at 107 with CONNECT_LOGIN.
 */
public static final int ACTION_HISTORY_WALL = ACTION_HISTORY_BACK+1;
//логин на сайт вконтакте
//попробовать прозалогиниться
public static final int ACTION_CONNECT_LOGIN = ACTION_HISTORY_WALL + 1; 
/**
 * SET_STATUS is 108, REFRESH is 109 and MESSAGES is 110, each one above the line before.
 */
public static final int ACTION_CONNECT_SET_STATUS = ACTION_CONNECT_LOGIN+1;
public static final int ACTION_CONNECT_REFRESH = ACTION_CONNECT_SET_STATUS+1;
public static final int ACTION_CONNECT_MESSAGES = ACTION_CONNECT_REFRESH+1;
//удалить сообщение
public static final int ACTION_CONNECT_DELETE_MSG = ACTION_CONNECT_MESSAGES+1;
// пометить сообщение как спам
public static final int ACTION_CONNECT_MARK_SPAM_MSG = ACTION_CONNECT_DELETE_MSG+1; 	 //112
//просмотр стены друга
public static final int ACTION_CONNECT_WALL = ACTION_CONNECT_MARK_SPAM_MSG+1; 
/**
 * FRIENDS is 114 and MY_FRIENDS is 115, so the two friend-list actions keep separate ids.
 */
public static final int ACTION_CONNECT_FRIENDS = ACTION_CONNECT_WALL+1;
public static final int ACTION_CONNECT_MY_FRIENDS = ACTION_CONNECT_FRIENDS+1;
public static final int ACTION_CONNECT_DIALOGS = ACTION_CONNECT_MY_FRIENDS+1;
public static final int ACTION_CONNECT_NEWS = ACTION_CONNECT_DIALOGS+1;
public static final int ACTION_CONNECT_MENU_PHOTOS = ACTION_CONNECT_NEWS+1;
public static final int ACTION_CONNECT_MY_MENU_PHOTOS = ACTION_CONNECT_MENU_PHOTOS+1; 	 //119
//просмотр фоток стены
public static final int ACTION_CONNECT_PREVIEW_PHOTOS = ACTION_CONNECT_MY_MENU_PHOTOS+1;
/**
 * Value 121; ALBUMS follows at 122.
 */
public static final int ACTION_CONNECT_PREVIEW_PHOTO_TAGS = ACTION_CONNECT_PREVIEW_PHOTOS+1;
//альбомы
public static final int ACTION_CONNECT_ALBUMS = ACTION_CONNECT_PREVIEW_PHOTO_TAGS+1;
//удалить друга
public static final int ACTION_CONNECT_DELETE_FRIEND = ACTION_CONNECT_ALBUMS+1;
//просмотр фото (то же значение, что и у удаления друга)
public static final int ACTION_CONNECT_VIEW_PHOTO = ACTION_CONNECT_ALBUMS+1;
/**
 * Both DELETE_FRIEND and VIEW_PHOTO evaluate to 123, so the chain continues from the shared value
 * and ADD_ALBUM is 124. A Java switch on action ids may hold a case label for only one of those
 * two names.
 */
public static final int ACTION_CONNECT_ADD_ALBUM = ACTION_CONNECT_VIEW_PHOTO + 1;
/**
 * Value 125; SEND_MSG is 126 and SEND_PHOTO is 127.
 */
public static final int ACTION_CONNECT_FRIEND_REQUESTS = ACTION_CONNECT_ADD_ALBUM+1; //125
// отправить сообщение пользователю
public static final int ACTION_SEND_MSG = ACTION_CONNECT_FRIEND_REQUESTS+1;
public static final int ACTION_SEND_PHOTO = ACTION_SEND_MSG+1;
//запрос на залогинивание
public static final int ACTION_PRESSED_LOGIN = ACTION_SEND_PHOTO+1;	 		//128
	//попытка зайти на регистрацию
public static final int ACTION_PRESSED_REGISTER = ACTION_PRESSED_LOGIN+1;
/**
 * Value 130, the last action id.
 */
public static final int ACTION_PRESSED_CONFIRM_REGISTER = ACTION_PRESSED_REGISTER+1;
// OPTIONS
public static final boolean INTEGRATE_CONTACTS = false;
public static final boolean MULTY_LANG = false; 
public static final String LANG_LIST = "ru en";
public static final boolean FULL_VERSION = true; 
public static final String FILES_PREFIX = "VK";
public static final String APPLICATION_NAME = "VK";
public static final boolean RES = true; 
public static final boolean ART = true; 
public static final boolean USE_BITMAP_FONTS = true; 
public static final int MEDIUM_FONT = 16; 
public static final int BIG_FONT = 18; 
public static final int SCROLLBAR_W = 8;
public static final int PICTURE_W = 50; 
public static final int PICTURE_H = 50; 
public static final int MIN_ITEM_H = 0;

/**
 * GameScreen.initGameState caps its history depth with this. When the level reaches 10, it steps
 * back to 9 and shifts entries 2 to 9 down by one, leaving entry 0 in place.
 */
public static final int MAX_HISTORY = 10; 

public static final int MAX_LOAD = 20; 
public static final int MAX_FPS = 10;
public static final int MAX_USERS_PER_REQUEST = 99;
public static final int BLINK_FRAMES = 10;

public static final int CAMERA_WIDTH = 0;
public static final int CAMERA_HEIGHT = 0;

public static final boolean CHECK_LOCALE = false;
public static final boolean SERVER_RELEASE = true;
public static final boolean HAS_CAMERA = true;
public static final boolean HAS_THUMBNAILS = false;

public static final boolean SHOW_CAMERA_FULL_SCREEN = true;
public static final boolean SHOW_CAMERA_CENTERED = true; 		

// camera options
public static final boolean USE_PARAMETER_IN_GETSNAPSHOT = true;
public static final boolean RECREATE_CANVAS_AFTER_CAMERA = false;
public static final boolean USE_MIDP2_FULL_SCREEN = true;
public static final boolean PAINT_VIA_BUFFER = false;
public static final boolean CORRECT_SIZE_BEFORE_FIRST_PAINT = true;
public static final boolean CALL_SERVICE_REPAINTS = true;
public static final boolean SET_EMPTY_CLIP = false;
/**
 * GameScreen.pointerPressed records a touch that misses the soft keys as mouse state only while
 * this is true.
 */
public static final boolean TOUCHSCREEN = true; // pointer touches
public static final boolean KEYBOARD = true;

public static final boolean ROTATE_90 = false; 
public static final boolean ALLOW_ROTATE = true; 

public static final int TRACK_SUSPEND_VIA_TIME = 0;

public static final int SCREEN_WIDTH = 240;
public static final int SCREEN_HEIGHT = 0; 

public static final String INTRO_SIZE = "240x320";

public static final String ICON_SIZE = "15x15"; 	
public static final String ICON_FORMAT = "png"; 	

/**
 * KEY_OK (-6) equals GameScreen.KEY_LEFT_SOFT and KEY_BACK (-7) equals GameScreen.KEY_RIGHT_SOFT.
 */
public static final int KEY_OK = -6;
public static final int KEY_BACK = -7;
/**
 * With KEY_BACK2 at 0, GameScreen.convertKey first requires a non-zero key code, so no key is
 * turned into the right soft key through this constant.
 */
public static final int KEY_BACK2 = 0; 
/**
 * GameScreen.convertKey returns GameScreen.KEY_DELETE for this code.
 */
public static final int KEY_CLEAR = -8;
public static final int ENTER_KEY = 0; 
/**
 * SYM_KEY is the star key and SPACE_KEY is the zero key; GameScreen.keyPressed also toggles
 * showFPS whenever the zero key is pressed.
 */
public static final int SYM_KEY = Canvas.KEY_STAR;

public static final int[] KEY_FIRE = null;
public static final int[] KEY_LEFT = null;
public static final int[] KEY_RIGHT = null;
public static final int[] KEY_UP = null;
public static final int[] KEY_DOWN = null;

/**
 * GameScreen.convertKey returns 0 for a key code equal to this, which makes it no key. With the
 * value 0, this only catches a raw code of 0.
 */
public static final int KEY_IGNORE = 0;
public static final int SPACE_KEY = Canvas.KEY_NUM0;

public static final int PRIORITY_OF_LEFT_SOFT_BUTTON = 0;	 
/**
 * While this is true, GameScreen.processPointerOnSoftKeys treats any tap at or below
 * BaseClass.screenHeight as a soft-key tap.
 */
public static final boolean DRAW_SOFT_BUTTONS = true;

public static final int SOFT_BUTTON_OK_TYPE = 4; 
public static final int SOFT_BUTTON_BACK_TYPE = 2; 
public static final boolean NEED_EMPTY_COMMAND = false;
public static final String EMPTY_COMMAND_INDICATOR = null;

public static final boolean SOFT_BUTTONS_UPPERCASE = false;

public static final boolean INPUT_QWERTY = false;
public static final boolean SWITCH_LAYOUTS = false;
public static final boolean SIMULTANEOUS_KEYS = true;

public static final boolean BLACKBERRY_TRACKBALL = false;
public static final int SOFTKEY_DX = 1;

/**
 * GameScreen.keyReleased compares each released code with this value and, on a match, calls
 * keyPressed with it before handling the release.
 */
public static final int KEY_SENDS_ONLY_RELEASE = 54564564; // no such key code

public static final String PREFIX_LEFT_SOFTKEY = ""; 
public static final String PREFIX_RIGHT_SOFTKEY = ""; 

//--------------
public static final int NONE = 0;	 
public static final int MID = 1;
public static final int WAV = 3; 
public static final int CLEAN_WAV = 4; 
public static final int OTT = 5;
public static final int MMF = 6; 
public static final int QCP = 7; 
public static final int MP3 = 8; 

public static final int API_NONE = 0; 
public static final int API_MMAPI = 1; 
public static final int API_NOKIA = 2; 
public static final int API_SAMSUNG = 3;
public static final int API_LG = 4;
public static final int API_SIEMENS = 5;
public static final int API_VSCL = 6; 
public static final int API_CJSP = 7; 
public static final int API_SPRINT = 8; 

/**
 * Picks WAV (3) from the format codes above, with API_MMAPI (1) as the playback API. WAV_TYPE
 * gives the content type string for that format.
 */
public static final int SOUNDS_USED = WAV;	 
public static final String SOUNDS_DIR = "WAV_clean";	 
public static final int API_USED = API_MMAPI;
public static final String WAV_TYPE = "audio/x-wav"; 

public static final boolean SOUND = true;
public static final int SOUND_OFF = 0;
public static final int SOUND_ON = 1;
public static final boolean PREFETCH_SOUND_IN_LOADING = false;

public static final boolean SOUND_RECREATE = true; 
public static final boolean SOUND_RECREATE_SAME_SOUND = true; 
public static final boolean SOUND_SET_TIME_ZERO = false; 

public static final boolean SOUND_LOAD_FROM_RESOURCE = true;	 
public static final boolean SOUND_LOAD_FROM_STREAM = false; 
public static final boolean SOUND_DONT_DEALLOCATE = false; 

public static final boolean SOUND_STOP_ON_SUSPEND = true; 
public static final boolean SOUND_STOP_ON_EXIT = false; 
public static final boolean SOUND_START_ON_RESUME = true; 

public static final boolean SOUND_LOOP_VIA_LISTENER = false; 	

public static final boolean SOUND_USE_SEPARATE_THREAD = false;	 

public static final boolean SOUND_LOOP_VIA_TIME = false; 
public static final boolean SOUND_CALL_GET_DURATION = false; 

public static final boolean SOUNDS_LEVEL = true; 
public static final boolean SOUNDS_THROW = true;
public static final boolean SOUNDS_SHOT = true;	 
public static final boolean SOUNDS_EXPLOSION = true;
public static final boolean SOUNDS_HIT = true; 
public static final boolean SOUNDS_STEEL_HIT = true; 
public static final boolean SOUNDS_FAST_HIT = true; 
public static final boolean SOUNDS_BREAK = true; 
public static final boolean SOUNDS_BONUS = true; 
public static final boolean SOUNDS_DIFF_BONUSES = true; 	 

public static final boolean VIBRATION = false; 
public static final boolean NEED_TO_STOP_VIBRATION = false; 
public static final int VIBRATION_TIME = 300; 

public static final int SOUND_CHANNELS = 10; 

public static final int MIN_MEMORY = 250000; 
public static final int IMAGE_CACHE = 200; 

public static final int MAX_PIXELS = 0; 
public static final boolean CHECK_CLIPS = true;  
public static final boolean CHECK_LOADED_IMAGE = false; 
public static final boolean CLEAR_IMAGES = false;
public static final boolean CAN_DELETE_IMAGES = true;
public static final boolean CAN_CREATE_FROM_BIG_ARRAY = true;
public static final boolean IMAGES_USE_LEFT_TOP_ANCHOR = false; 	 
public static final boolean TEXTS_LOAD_FROM_RESOURCE = false; 
public static final int JAR_LIMIT = 0;
public static final boolean RES_PACKED = true; 
public static final boolean PNG_PACKED = false; 
public static final boolean RES_KEEP_IN_MEMORY = true; 

public static final boolean USE_ADVZIP = true; 
public static final boolean USE_PROGUARD = true; 
public static final String PRO_FILE = "proguard_opt.pro"; 
public static final int PHONE_ID = 0;

//MORE GAMES MENU
public static final boolean MORE_GAMES = false;
public static final boolean G4RT = false; // поддержка G4RT

public static final boolean SMS_DEMO = true; 
public static final boolean SAMSUNG_SMS = false; 
public static final boolean SIEMENS_SMS = false; 
public static final boolean MIDP20_SMS = true; 
public static final boolean USING_SMS = true; 
public static final boolean SMS_SHORT = false; 
public static final boolean USING_URL = true;
public static final boolean HAS_NETWORK = false;
public static final boolean DEBUG_MODE = false; 
public static final boolean SHOW_INFO = false;

public static final boolean CHEAT = false; 

public static final boolean DISPLAY_FPS = false; 
public static final boolean DISPLAY_MEMORY = false; 
public static final boolean DISPLAY_KEYS = false; 
public static final boolean DISPLAY_PAINT_TIME = false; 
public static final boolean DISPLAY_UPDATE_TIME = false; 

public static final String WTK_DIR = "C:/Work/Java/SPRINT_WTK";
public static final String EMULATOR_SKIN = null; 

public static final int USE_THREAD_SLEEP = 20;
public static final boolean CALL_GC_AT_START = false;
public static final boolean USE_SYSTEM_TEXTBOX = false;
public static final boolean SAVE_IS_FAST = true;

public static final boolean FONT_DEFAULT = true;
public static final int FONT_DEFAULT_SIZE = 0;
public static final int FONT_DEFAULT_STYLE = Font.STYLE_BOLD;
public static final int FONT_DEFAULT_CORRECT_SIZE = 0;
public static final int FONT_DEFAULT_Y_OFFSET = 0;
public static final int FONT_LARGE_SIZE = 16;
public static final int FONT_LARGE_STYLE = Font.STYLE_BOLD;
public static final int FONT_LARGE_CORRECT_SIZE = 0;

public static final boolean HAS_CHARACTER_TM = true;
public static final boolean HAS_CHARACTER_COPYRIGHT = true;

/**
 * The name slots below are sized by BYTES_PER_NAME, not by this letter count.
 */
public final static int MAX_LETTERS_IN_NAME = 150; // максимальная длина имени
public final static int MAX_SCORES_SAVED = 10; // количество сохраняемых рекордов
public final static int BYTES_PER_NAME = 452; 
public static final int BYTES_PER_INT = 4;
public static final int MIDLET_DATA_SIZE = 1000;

//extra data
public static final int DATA_LOAD_AVATARS = 0;
/**
 * Each flag takes one slot: LOAD_AVATARS 0, AUTO_REFRESH 1, LOAD_THUMBNAILS 2, ALBUM_VIEW 3,
 * ALBUM_COMMENT 4.
 */
public static final int DATA_AUTO_REFRESH = DATA_LOAD_AVATARS + 1;
public static final int DATA_LOAD_THUMBNAILS = DATA_AUTO_REFRESH + 1;
public static final int DATA_ALBUM_VIEW = DATA_LOAD_THUMBNAILS + 1;
public static final int DATA_ALBUM_COMMENT = DATA_ALBUM_VIEW + 1;

/**
 * DATA_NAME is 5. Name, password, sex and the registration-confirm entry each reserve
 * BYTES_PER_NAME (452) slots, so PASS is 457, SEX is 909, NEED_REG_CONFIRM is 1361 and
 * LOAD_FIRST_START is 1813.
 */
public static final int DATA_NAME = DATA_ALBUM_COMMENT + 1;
public static final int DATA_PASS = DATA_NAME + BYTES_PER_NAME;
public static final int DATA_SEX = DATA_PASS + BYTES_PER_NAME;
/**
 * GameScreen.init opens STATE_CONFIRM_REGISTER on top of the first screen when the value at this
 * index is non-zero.
 */
public static final int DATA_NEED_REG_CONFIRM = DATA_SEX + BYTES_PER_NAME;
/**
 * GameScreen.init reads this slot after BaseClass.load(): zero leads to the privacy screen and any
 * other value leads to login.
 */
public static final int DATA_LOAD_FIRST_START = DATA_NEED_REG_CONFIRM + BYTES_PER_NAME;

/**
 * Value 1814, one past the last slot, because each offset builds on the one above. New entries
 * belong above this line so the size follows them.
 */
public static final int DATA_SIZE = DATA_LOAD_FIRST_START + 1;

}
