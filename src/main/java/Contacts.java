/*
 * A background thread opens a local message connection and runs a request/reply handshake. It
 * sends the protocol version; once the version is accepted it asks for service info, registers the
 * service if needed, subscribes to notifications, fetches the linked users and then sets
 * serviceReady. Each received message is parsed by decodeData into the shared decoder field and
 * dispatched to a check method, which may send the next request. Outgoing messages are built with
 * startMessage, addString and endMessage, which share one encoder field, so each message must be
 * ended before the next is started. ServiceUserInfo replies and Notify events keep the linked
 * users' post text and picture in step.
 */
import com.nokia.mid.s40.codec.DataDecoder;
import com.nokia.mid.s40.codec.DataEncoder;
import com.nokia.mid.s40.io.LocalMessageProtocolConnection;
import com.nokia.mid.s40.io.LocalMessageProtocolServerConnection;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class Contacts implements java.lang.Runnable {

    /**
     * Cleared by init and when the receive loop ends. Set by checkLinkedUsers on both of its
     * outcomes.
     */
    public static boolean serviceReady;
    public static Contacts contacts;

    /**
     * User names. The linked-users reply replaces the whole list, linkUser appends to it, and a
     * LinkDeleted event removes from it.
     */
    public static Vector linkedUsers = new Vector();
    private String provider = Application.app.getAppProperty("MIDlet-Name");
    private String domain = "app.example";
    /**
     * Base path in the private directory. Picture files are named this plus an extension, and the
     * icon is named this plus ".png".
     */
    private String imageName = System.getProperty("fileconn.dir.private") + "tmp";
    /**
     * Sent as trans_id and incremented on every non-Common message. Being a short, it wraps after
     * 32767.
     */
    private short operationID;

    private LocalMessageProtocolServerConnection server;
    private LocalMessageProtocolConnection client;
    DataEncoder encoder;
    DataDecoder decoder;

    static void init() {
        serviceReady = false;
        contacts = new Contacts();
        new Thread(contacts).start();
    }

    /**
     * Any exception ends the loop, including those the check methods throw on a version mismatch
     * or a FAIL reply. After that the client is closed and serviceReady is cleared.
     */
    public void run() {
        try {
            Application.showTrace("Connecting to localmsg://nokia.social_phonebook");
            client = (LocalMessageProtocolConnection) Connector.open("localmsg://nokia.social_phonebook");

            Application.showTrace("Sending version");
            sendVersion();
            // The buffer is reused for every message. The received length is passed so the decoder
            // reads only that message's bytes.
            byte buffer[] = new byte[2048];
            while (!Application.exiting) {
                decodeData(buffer, client.receive(buffer));
            }
        } catch (Exception e) {
        }

        // This is a separate try so the close is attempted even when the open failed. The
        // exception from a null client is then swallowed.
        try {
            client.close();
        } catch (Exception e) {
        }
        serviceReady = false;
    }

    /**
     * Common messages carry no trans_id. Others take the current operationID, so the first request
     * sends 0, the next sends 1, and so on.
     */
    public void startMessage(String name) throws Exception {
        encoder = new DataEncoder("Conv-BEB");
        encoder.putStart(14, "event");
        encoder.put(13, "name", name);
        if (!name.equals("Common")) {
            encoder.put(5, "trans_id", operationID++);
        }
    }

    public void addString(String name, String what) throws Exception {
        encoder.put(10, name, what);
    }

    /**
     * The encoder is cleared after its bytes are taken, so every message needs a fresh
     * startMessage.
     */
    public void endMessage() throws Exception {
        encoder.putEnd(14, "event");
        byte[] ret = encoder.getData();
        encoder = null;
        client.send(ret, 0, ret.length);

    }

    public String getString() throws Exception {
        return decoder.getString(10);
    }

    public String getMethod() throws Exception {
        return decoder.getString(13);
    }

    public String getName() throws Exception {
        return decoder.getName();
    }

    public void getStart() throws Exception {
        decoder.getStart(14);
    }

    public void getEnd() throws Exception {
        decoder.getEnd(14);
    }

    /**
     * A new decoder is built per message. After the start element and the method name are read,
     * the check methods read the remaining fields in the order they arrive. Unknown method names
     * are ignored.
     */
    public void decodeData(byte[] data, int len) throws Exception {
        decoder = new DataDecoder("Conv-BEB", data, 0, len);
        decoder.getStart(14);
        String method = decoder.getString(13);
        if (method.equals("Common")) {
            checkCommon();
        } else {
            // The trans_id of non-Common replies is read only to move past it.
            decoder.getInteger(5);
            if (method.equals("GetServiceInfo")) {
                checkService();
            } else if (method.equals("AddService")) {
                checkAddedService();
            } else if (method.equals("NotifySubscribe")) {
                checkSubsribe();
            } else if (method.equals("GetLinkedServiceUsers")) {
                checkLinkedUsers();
            } else if (method.equals("ServiceUserInfo")) {
                checkUsersInfo();
            } else if (method.equals("Notify")) {
                checkNotify();
            }
        }
    }

    public void sendVersion() throws Exception {
        startMessage("Common");
        encoder.putStart(14, "message");
        encoder.put(13, "name", "ProtocolVersion");
        addString("version", "1.0");
        encoder.putEnd(14, "message");
        endMessage();
    }

    /**
     * A version not starting with "1.0" throws, which ends run. An accepted version continues with
     * askService. Error replies of MethodNotRecognized or MessageDataError also throw, and other
     * errors are ignored.
     */
    public void checkCommon() throws Exception {
        String type = getName();
        if (type.equals("message")) {
            decoder.getStart(14);
            String name = decoder.getString(13);
            if (name.equals("ProtocolVersion")) {
                String version = getString();
                if (!version.startsWith("1.0")) {
                    throw new Exception();
                }
                askService();
            }
            if (name.equals("Error")) {
                String what = getString();
                if (what.equals("MethodNotRecognized") || what.equals("MessageDataError")) {
                    throw new Exception();
                }
            }
        }
    }

    public void askService() throws Exception {
        startMessage("GetServiceInfo");
        addString("provider_id", provider);
        addString("domain", domain);
        endMessage();
    }

    /**
     * A case-insensitive OK continues straight to subscribing. Any other status registers the
     * service first.
     */
    public void checkService() throws Exception {
        String what = getString();
        if (!what.toUpperCase().equals("OK")) {
            addService();
        } else {
            notifySubsribe();
        }
    }

    /**
     * The app icon is written to imageName plus ".png" before the message is sent.
     */
    public void addService() throws Exception {
        startMessage("AddService");
        addString("provider_id", provider);
        addString("vendor_id", provider);
        addString("domain", domain);

        addString("display_name", BaseClass.getString(133));

        String file = imageName + ".png";
        Connect.writeFile(file, BaseClass.getResource(Application.app.getAppProperty("MIDlet-Icon")));
        file = file.substring(file.lastIndexOf(':') - 1);
        addString("icon_url", file);
        endMessage();
    }

    /**
     * Only FAIL aborts. Any other status goes on to subscribe.
     */
    public void checkAddedService() throws Exception {
        String what = getString();
        if (what.toUpperCase().equals("FAIL")) {
            throw new Exception();
        }
        notifySubsribe();
    }

    public void notifySubsribe() throws Exception {
        startMessage("NotifySubscribe");
        addString("provider_id", provider);
        addString("domain", domain);
        endMessage();
    }

    /**
     * Linked users are requested whatever the subscribe status is.
     */
    public void checkSubsribe() throws Exception {
        String what = getString();
        if (what.toUpperCase().equals("FAIL")) {
        }
        getLinkedUsers();
    }

    public void getLinkedUsers() throws Exception {
        startMessage("GetLinkedServiceUsers");
        addString("provider_id", provider);
        addString("domain", domain);
        endMessage();
    }

    /**
     * A non-OK status marks the service ready and keeps the current list.
     */
    public void checkLinkedUsers() throws Exception {
        String what = getString();
        if (!what.toUpperCase().equals("OK")) {
            serviceReady = true;
            return;
        }
        decoder.getStart(16);
        Vector users = new Vector();
        boolean more = true;
        // The list has no count. The IOException from reading past its last string ends the loop
        // and closes the element.
        while (more) {
            String name = null;
            try {
                name = getString();
            } catch (IOException e) {
                more = false;
                decoder.getEnd(16);
            }
            if (name != null) {
                users.addElement(name);
            }
        }
        // linkedUsers is swapped in only after the whole list has been read.
        linkedUsers = users;
        serviceReady = true;

        if (Connect.loggedIn) {
            Connect.start(30, 1, null);
        }
    }

    /**
     * A failure for one user does not stop the requests for the others.
     */
    public void getUsersInfo() {
        for (int i = 0; i < linkedUsers.size(); i++) {
            try {
                getUserInfo((String) linkedUsers.elementAt(i));
            } catch (Exception e) {
            }
        }

    }

    public void getUserInfo(String name) throws Exception {
        startMessage("ServiceUserInfo");
        addString("provider_id", provider);
        addString("domain", domain);
        addString("user_name", name);
        endMessage();
    }

    /**
     * Reads the stored picture path, post and UTF-8 name, then looks the user up in
     * BaseClass.users. The local status overrides a differing post. An update is sent only when
     * the post or the picture changed.
     */
    public void checkUsersInfo() throws Exception {
        String what = getString();
        if (!what.toUpperCase().equals("OK")) {
            return;
        }

        decoder.getStart(15);
        String url = getString();
        String post = getString();

        byte bname[] = decoder.getByteArray();
        String name = new String(bname, "utf-8");
        boolean sync = false;
        User user = (User) BaseClass.users.get(name);

        if (!post.equals(user.status)) {
            post = user.status;
            sync = true;
        }

        if (user.pictureUrl != null && user.pictureUrl.length() > 0) {
            // The picture is fetched again when the stored file name, taken from its last '\\' or
            // '/', does not match the end of the user's picture URL.
            if (url == null || !user.pictureUrl.endsWith(url.substring(Math.max(url.lastIndexOf('\\'), url.lastIndexOf('/'))))) {
                byte[] pict = Connect.download(user.pictureUrl, false);
                if (pict != null) {
                    // The old file is deleted only when isImageFile confirms it is one of this
                    // code's own picture files.
                    if (url != null && isImageFile(url)) {
                        try {
                            FileConnection fc = (FileConnection) Connector.open("file:///" + url, Connector.WRITE);
                            fc.delete();
                            fc.close();
                        } catch (Exception e) {
                        }
                    }
                    // The extension comes from the picture URL's last '.', so ".../a.jpg" is
                    // written as imageName + ".jpg".
                    String name_ = imageName + user.pictureUrl.substring(user.pictureUrl.lastIndexOf('.'));
                    if (Connect.writeFile(name_, pict)) {
                        url = name_.substring(name_.lastIndexOf(':') - 1);
                        sync = true;
                    }
                }
            }
        }

        if (sync) {
            updateUser(name, post, url);
        }

    }

    /**
     * Both paths are trimmed from one character before their last ':'. The path must then begin
     * with that base and have no separator after it. With the base "C:/dir/tmp", the path
     * "C:/dir/tmp.jpg" gives ".jpg" and is true, while "C:/dir/tmp/x.jpg" is false.
     */
    private boolean isImageFile(String path) {
        int b = imageName.lastIndexOf(':');
        int p = path.lastIndexOf(':');
        if (b < 1 || p < 1) {
            return false;
        }
        String base = imageName.substring(b - 1);
        String local = path.substring(p - 1);
        if (!local.startsWith(base)) {
            return false;
        }
        String rest = local.substring(base.length());
        return rest.indexOf('/') < 0 && rest.indexOf('\\') < 0;
    }

    /**
     * meta_data carries the UTF-8 name bytes, which checkUsersInfo decodes to find the user again.
     */
    public void updateUser(String name, String post, String url) throws Exception {
        startMessage("UpdateServiceUser");
        addString("provider_id", provider);
        addString("domain", domain);
        addString("user_name", name);

        encoder.putStart(15, "user_data");
        addString("user_name", name);
        addString("image_url", url);
        addString("user_post", post);

        byte data[] = name.getBytes("utf-8");
        encoder.put("meta_data", data, data.length);
        encoder.putEnd(15, "user_data");
        endMessage();
    }

    /**
     * image_url is sent as "" when no picture was downloaded and written. The user is added to
     * linkedUsers only after the message has been sent.
     */
    public void linkUser(String user, String num) throws Exception {
        User usr = (User) BaseClass.users.get(user);
        String url = null;
        if (usr.pictureUrl != null && usr.pictureUrl.length() > 0) {
            byte[] pict = Connect.download(usr.pictureUrl, false);
            if (pict != null) {
                String name_ = imageName + usr.pictureUrl.substring(usr.pictureUrl.lastIndexOf('.'));
                if (Connect.writeFile(name_, pict)) {
                    url = name_;
                }
            }
        }

        startMessage("LinkServiceUser");
        addString("provider_id", provider);
        addString("domain", domain);
        addString("user_name", user);
        addString("contact_id", num);

        encoder.putStart(15, "user_data");
        addString("image_url", (url != null) ? url.substring(url.lastIndexOf(':') - 1) : "");
        addString("user_post", usr.status);
        byte data[] = user.getBytes("utf-8");
        encoder.put("meta_data", data, data.length);
        encoder.putEnd(15, "user_data");

        endMessage();
        linkedUsers.addElement(user);
    }

    /**
     * Events for another provider or domain are ignored. After the user name, one more string is
     * read and discarded.
     */
    public void checkNotify() throws Exception {
        String name = getString();
        String provider2 = getString();
        String domain2 = getString();
        if (!provider2.equals(provider) || !domain2.equals(domain)) {
            return;
        }

        decoder.getStart(15);
        String user = getString();
        getString();

        if (name.equals("UIOperation")) {
        }
        // The re-requested info comes back through checkUsersInfo.
        if (name.equals("ContactModified")) {
            getUserInfo(user);
        }
        if (name.equals("LinkDeleted")) {
            linkedUsers.removeElement(user);
        }
    }
}//end class
