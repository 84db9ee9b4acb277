/*
 * Holds one user or group record read from a Hashtable of string fields. The "uid" key marks a
 * user, whose birth date, flags and optional counters are parsed. Otherwise the entry is a group
 * whose uid is "-" plus gid, which isGroup detects by that prefix.
 */
import java.util.Hashtable;

public class UserProfile
{
  public String uid;
  public String firstName;
  public String lastName;
  public String photoUrl;
  public String activity;
  public String city;
  public int birthYear;
  public int birthMonth;
  public int birthDay;
  public int relations;
  public int sex;
  public int online;
  /**
   * -1 until a counters table is read; videoCount is never set here.
   */
  public int albumCount = -1;

  public int videoCount = -1;

  public int photoCount = -1;

  public int friendCount;

  public void parseFields(Hashtable data)
  {
    if (data.containsKey("uid"))
    {
      uid = ((String)data.get("uid"));
      firstName = ((String)data.get("first_name"));
      lastName = ((String)data.get("last_name"));
      photoUrl = ((String)data.get("photo"));
      String bdate = (String)data.get("bdate");
      if (bdate != null)
        // format is day.month[.year]
        try
        {
          // E.g. "5.3.1990" gives day 5, month 3, year 1990, while "5.3" leaves birthYear as it
          // was. With no dot, substring throws and the rest is skipped.
          int i = 0;
          int j = bdate.indexOf('.');
          birthDay = Integer.parseInt(bdate.substring(i, j));
          i = j + 1;
          j = bdate.indexOf('.', i);
          if (j < 0)
            j = bdate.length();
          birthMonth = Integer.parseInt(bdate.substring(i, j));
          i = j + 1;
          int k = bdate.length();
          if (i < k)
            birthYear = Integer.parseInt(bdate.substring(i, k));
        }
        catch (Exception e)
        {
        }
      activity = ((String)data.get("activity"));
      sex = readIntField(data, "sex");
      relations = readIntField(data, "relations");
      city = ((String)data.get("city"));
      // "0" gives 0, any other string gives 1.
      online = (((String)data.get("online")).compareTo("0") == 0 ? 0 : 1);
      data = (Hashtable)data.get("counters");
      if (data != null)
      {
        albumCount = readIntField(data, "albums");
        photoCount = readIntField(data, "user_photos");
        friendCount = readIntField(data, "friends");
      }
    }
    else
    {
      // groups are stored with a negative id
      uid = new StringBuffer("-").append(data.get("gid")).toString();
      firstName = ((String)data.get("name"));
      lastName = "";
      photoUrl = ((String)data.get("photo"));
    }
  }

  public boolean isGroup()
  {
    return uid.startsWith("-");
  }

  /**
   * A missing or non-numeric value gives 0.
   */
  public int readIntField(Hashtable table, String key)
  {
    if (!table.containsKey(key))
      return 0;
    try
    {
      return Integer.parseInt((String)table.get(key));
    }
    catch (Exception e)
    {
    }
    return 0;
  }

  public int loadPhoto()
  {
    // Returns what UiResources.parseId gives for photoUrl.
    return UiResources.parseId(photoUrl);
  }
}
