/* Stand-in for EZVIZ's cloud, kept in memory: the accounts that the open API opens and gives tokens
 * to (CloudServer answers it), and the cameras (by serial) that the EZOpenSDK stand-in and its player
 * reach. Tests put a camera in it with putCamera. */
package standin;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.resp.CameraInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class EzvizCloud {

    private static final class Camera {
        final String serial;
        final String verifyCode;
        final String cameraId;
        String owner;
        boolean online;
        int videoLevel = 1;

        Camera(String serial, String verifyCode) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.cameraId = hex("camera:" + serial);
        }
    }

    private static final Map<String, String> USERS = new HashMap<>();        // phone -> userId
    private static final Map<String, String> TOKENS = new HashMap<>();       // accessToken -> userId
    private static final Map<String, String> SMS = new HashMap<>();          // userId -> last SMS code
    private static final Map<String, Camera> CAMERAS = new LinkedHashMap<>(); // serial -> camera
    private static final Random RANDOM = new Random();

    private EzvizCloud() {
    }

    /** Test hook: puts (or replaces) a camera; ownerPhone is the account that added it (null: none). */
    public static synchronized void putCamera(String serial, String verifyCode, String ownerPhone, boolean online) {
        Camera camera = new Camera(serial, verifyCode);
        if (ownerPhone != null) {
            openService(ownerPhone);
            camera.owner = USERS.get(ownerPhone);
        }
        camera.online = online;
        CAMERAS.remove(serial);
        CAMERAS.put(serial, camera);
    }

    /** Opens the EZVIZ service for a phone; false when it was already open. */
    public static synchronized boolean openService(String phone) {
        if (USERS.containsKey(phone)) {
            return false;
        }
        USERS.put(phone, hex("user:" + phone));
        return true;
    }

    /** A new access token for the phone's account, or null when its service is not open. */
    public static synchronized String issueToken(String phone) {
        String userId = USERS.get(phone);
        if (userId == null) {
            return null;
        }
        // Tokens issued here never expire, unlike EZVIZ access tokens, which lapse after a set
        // period.
        String token = "at." + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        return token;
    }

    public static synchronized String userId(String phone) {
        return USERS.get(phone);
    }

    public static synchronized EZProbeDeviceInfo probe(String token, String serial) throws BaseException {
        String user = user(token);
        Camera c = camera(serial);
        boolean mine = user.equals(c.owner);
        if (c.owner != null) {
            if (c.online) {
                throw mine ? error(120020, "设备在线，已经被自己添加") : error(120022, "设备在线，已经被别的用户添加");
            }
            throw mine ? error(120029, "设备不在线，已经被自己添加") : error(120024, "设备不在线，已经被别的用户添加");
        }
        if (!c.online) {
            throw error(120023, "设备不在线，未被用户添加");
        }
        return new EZProbeDeviceInfo(name(c), c.serial, null);
    }

    /** The camera joins the network and registers on the platform; false for an unknown serial. */
    public static synchronized boolean joinNetwork(String serial) {
        Camera c = CAMERAS.get(serial);
        if (c == null) {
            return false;
        }
        // A known serial comes online at once; no network configuration takes place in this stub.
        c.online = true;
        return true;
    }

    public static synchronized void add(String token, String serial, String verifyCode) throws BaseException {
        String user = user(token);
        Camera c = camera(serial);
        if (c.owner != null) {
            throw user.equals(c.owner) ? error(120020, "设备在线，已经被自己添加") : error(120022, "设备在线，已经被别的用户添加");
        }
        if (!c.online) {
            throw error(20007, "设备不在线");
        }
        if (!c.verifyCode.equals(verifyCode)) {
            throw error(120010, "设备验证码错误");
        }
        c.owner = user;
    }

    public static synchronized void delete(String token, String serial) throws BaseException {
        own(token, serial).owner = null;
    }

    public static synchronized List<EZCameraInfo> cameraList(String token, int page, int size) throws BaseException {
        List<EZCameraInfo> list = new ArrayList<>();
        for (Camera c : page(token, page, size)) {
            list.add(new EZCameraInfo(c.serial, c.cameraId, hex("device:" + c.serial), name(c),
                    c.online ? 1 : 0, 0, c.videoLevel));
        }
        return list;
    }

    public static synchronized List<CameraInfo> cameraInfoList(String token, int page, int size) throws BaseException {
        List<CameraInfo> list = new ArrayList<>();
        for (Camera c : page(token, page, size)) {
            list.add(new CameraInfo(c.serial, c.cameraId, name(c), c.online ? 1 : 0));
        }
        return list;
    }

    public static synchronized EZDeviceInfo deviceInfo(String token, String serial) throws BaseException {
        own(token, serial);
        // Only ownership is checked; the returned device info is empty in this stub, unlike EZVIZ,
        // which fills in the device's details.
        return new EZDeviceInfo();
    }

    /** 0 when the account may play the camera now, else the player's error code. */
    public static synchronized int playError(String token, String cameraId) {
        String user = TOKENS.get(token);
        if (user == null) {
            return 10002;
        }
        Camera c = byId(cameraId);
        if (c == null || !user.equals(c.owner)) {
            return 340411;
        }
        return c.online ? 0 : 2003;
    }

    public static synchronized int videoLevel(String cameraId) {
        return byId(cameraId).videoLevel;
    }

    public static synchronized void setVideoLevel(String token, String cameraId, int level) throws BaseException {
        Camera c = byId(cameraId);
        Camera own = own(token, c == null ? "" : c.serial);
        if (!own.online) {
            throw error(20007, "设备不在线");
        }
        // Only the stored level changes; no command reaches a camera in this stub.
        own.videoLevel = level;
    }

    /** "Sends" a 6-digit code to the account's phone for the terminal check. */
    public static synchronized void sendSecureCode(String token) throws BaseException {
        // No SMS is sent; the code is only kept for secureValidate, unlike EZVIZ, which texts it
        // to the account's phone.
        SMS.put(user(token), String.format("%06d", RANDOM.nextInt(1000000)));
    }

    public static synchronized void secureValidate(String token, String code) throws BaseException {
        String user = user(token);
        if (code == null || !code.equals(SMS.get(user))) {
            throw error(20010, "验证码错误");
        }
        SMS.remove(user);
    }

    private static String user(String token) throws BaseException {
        String user = TOKENS.get(token);
        if (user == null) {
            throw error(10002, "accessToken异常或过期");
        }
        return user;
    }

    private static Camera camera(String serial) throws BaseException {
        Camera c = CAMERAS.get(serial);
        if (c == null) {
            throw error(120002, "设备不存在");
        }
        return c;
    }

    private static Camera own(String token, String serial) throws BaseException {
        String user = user(token);
        Camera c = CAMERAS.get(serial);
        if (c == null) {
            throw error(20002, "设备不存在");
        }
        if (!user.equals(c.owner)) {
            throw error(20018, "该用户不拥有该设备");
        }
        return c;
    }

    private static List<Camera> page(String token, int page, int size) throws BaseException {
        String user = user(token);
        List<Camera> mine = new ArrayList<>();
        for (Camera c : CAMERAS.values()) {
            if (user.equals(c.owner)) {
                mine.add(c);
            }
        }
        int from = Math.min(page * size, mine.size());
        return new ArrayList<>(mine.subList(from, Math.min(from + size, mine.size())));
    }

    private static Camera byId(String cameraId) {
        for (Camera c : CAMERAS.values()) {
            if (c.cameraId.equals(cameraId)) {
                return c;
            }
        }
        return null;
    }

    private static String name(Camera c) {
        return "CS-" + c.serial;
    }

    private static BaseException error(int code, String message) {
        return new BaseException(message, code);
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
