/**
 * Integer keys for localized texts, passed to getString and wherever a label ID is expected, such
 * as initForm, setCommands and SubMenu.add. The values run consecutively from 0 to 165 in
 * declaration order, with no gaps or duplicates. Because only the number reaches getString, a new
 * constant needs a value that is not yet used.
 */
public final class Text_ID 
{
	/** Main menu items **/
	public static final int Login = 0;
	public static final int Exit = 1;
	public static final int Menu = 2;
	public static final int Register = 3;
	public static final int ForgotPassword = 4;
		
	/** Login form **/	
	public static final int ItemLogin = 5;
	public static final int ItemPassword = 6;
	public static final int Select =7;			
	 
	/** Save login text and Error messages**/
	public static final int Cancel = 8;
	public static final int SaveLoginCaption = 9;
	public static final int SaveLoginText = 10;
	public static final int Yes = 11;
	public static final int No = 12;
	public static final int Error = 13;
	public static final int NetworkErrorText = 14;
	public static final int LoginErrorText = 15;
	public static final int PasswordErrorText = 16;
	public static final int ServerErrorText = 17;
	public static final int OK = 18;
	
	/** Messaging menu items **/
	public static final int Friends = 19;
	public static final int Photos = 20;
	public static final int Dialogs = 21;
	public static final int News = 22;
	public static final int Refresh = 23;
	
	/** Main page **/
	public static final int MainPageCaption = 24;
	public static final int Edit = 25;
	public static final int Back = 26;
	
	/** Friends screen **/
	public static final int FriendsCaption = 27;
		
	/** User details **/
	public static final int Age = 28;
	
	/** Messaging **/
	public static final int MsgCaption = 29;
	public static final int Write = 30;		
	
	/** Month names **/
	public static final int MonthNames = 31;
	public static final int Month1 = 32;
	public static final int Month2 = 33;
	public static final int Month3 = 34;
	public static final int Month4 = 35;
	public static final int Month5 = 36;
	public static final int Month6 = 37;
	public static final int Month7 = 38;
	public static final int Month8 = 39;
	public static final int Month9 = 40;
	public static final int Month10 = 41;
	public static final int Month11 = 42;
	
	public static final int Congratulate = 43;
	
	/** New messages **/
	public static final int NewMessages = 44;
	
	/** Delete message warning/ Mark as spam warning**/
	public static final int Delete = 45;
	public static final int MarkAsSpam = 46;
	public static final int DeleteMsgCaption = 47;
	public static final int DeleteMsgText = 48;
	public static final int MarkSpamCaption = 49;
	public static final int MarkSpamText = 50;
	
	/** Shoot a photo & then send to server **/
	public static final int Shoot = 51;		
	public static final int CannotAccessCamera = 52;
	public static final int CannotTakePhoto = 53;
	public static final int Send = 54;
	public static final int AlbumDefault = 55;
	public static final int AlbumApp = 56;
	
	/** Main menu **/
	public static final int FriendsAll = 57;
	public static final int FriendsOnline = 58;
	public static final int Settings = 59;
	public static final int LoadAvatars = 60;
	public static final int AutoRefresh = 61;
	public static final int Frequency0 = 62;
	public static final int Frequency1 = 63;
	public static final int Frequency2 = 64;
	public static final int Frequency3 = 65;
	public static final int Frequency4 = 66;
	public static final int FrequencyLast = 67;
			
	/** Dialogs & Gallery **/
	public static final int DialogsCaption = 68;
	public static final int ErrorGallery = 69;
	public static final int Gallery = 70;
	public static final int Preview = 71;
	public static final int NewPhoto = 72;
	public static final int ChangeLanguage = 73;
	public static final int English = 74;
	public static final int Russian = 75;
	public static final int Warning = 76;
	public static final int Continue = 77;
	public static final int AskExit = 78;
	public static final int AskUpdate = 79;
	public static final int UserBlocked = 80;
	public static final int NoMessages = 81;
	public static final int NoBirthdays = 82;
	public static final int About = 83;
	public static final int AboutText = 84;
	
    public static final int FemaleStatus1 = 85;
    public static final int FemaleStatus2 = 86;
    public static final int FemaleStatus3 = 87;
    public static final int FemaleStatus4 = 88;
    public static final int FemaleStatus5 = 89;
    public static final int FemaleStatus6 = 90;
    public static final int FemaleStatus7 = 91;

    public static final int MaleStatus1 = 92;
    public static final int MaleStatus2 = 93;
    public static final int MaleStatus3 = 94;
    public static final int MaleStatus4 = 95;
    public static final int MaleStatus5 = 96;
    public static final int MaleStatus6 = 97;
    public static final int MaleStatus7 = 98;

    public static final int Status = 99;
    
    public static final int Birthdate = 100;
    public static final int City = 101;
    public static final int At = 102;
    public static final int Today = 103;
    public static final int EditStatus = 104;
    public static final int WritePost = 105;
    public static final int AddPhoto = 106;
    
    public static final int Like = 107;
    public static final int DontLike = 108;
    public static final int Comment = 109;
    public static final int ViewLikes = 110;
    public static final int ViewComments = 111;
    public static final int WriteAnswer = 112;
    
    public static final int AddedFriendsMale = 113;
    public static final int AddedFriendsFemale = 114;
    public static final int AddedPhotosMale = 115;
    public static final int AddedPhotosFemale = 116;
    public static final int MarkedOnPhotosMale = 117;
    public static final int MarkedOnPhotosFemale = 118;
    public static final int ProfilePhotoMale = 119;
    public static final int ProfilePhotoFemale = 120;
    
    public static final int PhotosAll = 121;
    public static final int PhotoTags = 122;
    public static final int Albums = 123;
    public static final int ViewWall = 124;
    public static final int ViewConversation = 125;
    public static final int AddFriend = 126;
    public static final int DeleteFriend = 127;
    public static final int SortAlpha = 128;
    public static final int SortPopular = 129;
    public static final int Find = 130;
    public static final int DeleteFriendText = 131;
    public static final int Comments = 132;
    public static final int Title = 133;
    public static final int CaptchaText = 134;
    public static final int AddAlbum = 135;
    public static final int AlbumTitle = 136;
    public static final int AlbumDescription = 137;
    public static final int AlbumView = 138;
    public static final int AlbumComment = 139;
    public static final int AlbumSettings0 = 140;
    public static final int AlbumSettings1 = 141;
    public static final int AlbumSettings2 = 142;
    public static final int AlbumSettings3 = 143;
    public static final int ErrorAccessDenied = 144;
    public static final int FriendRequests = 145;
    public static final int LinkToContact = 146;
    public static final int Contacts = 147;
    public static final int ContactsErrorText = 148;
    public static final int Registration = 149;
    public static final int PhoneNumber = 150;
	public static final int PasswordNew = 151;
	public static final int PasswordConfirm = 152;
	public static final int Name = 153;
	public static final int Surname = 154;
	public static final int Sex = 155;
	public static final int SexFemale = 156;
	public static final int SexMale = 157;
	public static final int SMScode = 158;
	public static final int RegistrationText = 159;
	public static final int PhoneUsedError = 160;
	public static final int WrongCodeError = 161;
	
	public static final int ChangeAvatar = 162;
	public static final int ViewPage = 163;
	public static final int PrivacyHeader = 164;
	public static final int Accept = 165;
}
