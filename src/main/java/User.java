/*
 * Holds one profile built from a parsed Hashtable. load treats a table with a "uid" key as a
 * person and anything else as a group. A group's uid gets a leading "-", which isGroup tests.
 * Numeric fields go through loadInt, which falls back to 0. getAvatar looks up the picture by
 * pictureUrl through BaseClass.getImage.
 */
import java.util.Hashtable;

public class User 
{   
   public String uid;
   public String name;
   public String surname;
   public int day, month, year;
   public int online, relations, sex;
   /**
    * -1 means a counter was not received; albums and photo_tags keep it when the table has no
    * "counters" entry.
    */
   public int albums = -1, photos = -1, photo_tags = -1, friends;
   public String city;
   public String pictureUrl; 
   public String status;
    
   public static final int SEX_UNKNOWN = 0;
   public static final int SEX_FEMALE = 1;
   public static final int SEX_MALE = 2;
   
   public static final int OFFLINE = 0;	
   public static final int ONLINE = 1;
    
   public User()
   {      
   }
   
   public void load(Hashtable data)
   {
	   if(data.containsKey("uid")) //if it's a user
	   {
		   uid = (String)data.get("uid");
		   name =(String) data.get("first_name");
		   surname =(String) data.get("last_name");
		   pictureUrl = (String) data.get("photo");
		   // Expects "D.M" or "D.M.YYYY": "5.11.1990" gives day 5, month 11 and year 1990, while
		   // "5.11" leaves year unchanged. A parse error keeps the fields already set and skips
		   // the rest.
		   String bdate = (String)data.get("bdate");
		   if(bdate!=null)
		   {
			   try{
				   int ch0 = 0, ch1 = bdate.indexOf('.');
				   day = Integer.parseInt(bdate.substring(ch0, ch1));
				   ch0 = ch1 + 1;
				   ch1 = bdate.indexOf('.', ch0);
				   if (ch1 < 0) ch1 = bdate.length();
				   month = Integer.parseInt(bdate.substring(ch0, ch1));
				   ch0 = ch1 + 1;
				   ch1 = bdate.length();
				   if (ch0 < ch1) year = Integer.parseInt(bdate.substring(ch0, ch1)); 
			   }catch(Exception e){}
		   }
		   status =(String) data.get("activity");
		   sex = loadInt(data,"sex");
		   relations = loadInt(data,"relations");
		   city = (String) data.get("city");
		   // "0" means offline and any other value online; load throws if the "online" key is
		   // missing.
		   if(((String)data.get("online")).compareTo("0")==0) online = OFFLINE;
		   else online = ONLINE;
		   
		   Hashtable counters = (Hashtable) data.get("counters");
		   if(counters!=null)
		   {
			   albums = loadInt(counters, "albums");
			   photo_tags = loadInt(counters, "user_photos");
			   friends = loadInt(counters, "friends");
		   }
	   }
	   else //it's a group
	   {
		   // The "-" prefix marks groups; gid "42" becomes uid "-42".
		   uid = "-"+data.get("gid");
		   name = (String)data.get("name");
		   surname = "";
		   pictureUrl = (String) data.get("photo");
	   }
   }
   
   public boolean isGroup()
   {
	   return uid.startsWith("-");
   }
   
   /**
    * Returns 0 when the tag is absent or its value is not a decimal integer.
    */
   public int loadInt(Hashtable table, String tag)
   {
	   if(!table.containsKey(tag)) return 0;
	   int returnInt = 0;
	   try{
		   returnInt = Integer.parseInt((String)table.get(tag));
	   }catch(Exception e)
	   {
		   return 0;
	   }
	   return returnInt;
   }
   
   public int  getAvatar()
   {
	   return BaseClass.getImage(pictureUrl);
   }
}
