// Stands in for the app's backend API server, which can't be had: a small in-memory server on the
// JDK's HttpServer that answers every route of SpeakaApi and serves the placeholder files in
// stubs/server/resources/stub/www. Seed data (languages, categories, banners) is stub/seed.json.
package com.norrara.puzzle.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

    static final int DEFAULT_PORT = 8080;
    /** The main screen shows at most this many videos of a category in a row. */
    static final int MAIN_ROW_SIZE = 7;
    static final long MINUTE = 60 * 1000L;
    static final long HOUR = 60 * MINUTE;
    static final long DAY = 24 * HOUR;
    /** A second register of the same number within this time is refused with -2. */
    static final long SMS_INTERVAL = MINUTE;
    /** After this many wrong codes in a row the user is blocked. */
    static final int MAX_WRONG_CODES = 5;
    /** At most this many tasks per user in the last hour. */
    static final int MAX_TASKS_PER_HOUR = 15;
    /** A task moves one step (one place in the queue, or on to the next state) per poll or per this time. */
    static final long STEP_MILLIS = 10 * 1000L;
    /** A task and its video are kept this long after submission. */
    static final long KEEP_MILLIS = 7 * DAY;

    static class User {
        String id;
        String apiKey;
        String language;
        String mobile;
        String firebaseToken;
        String code;
        long codeSentAt;
        int wrongCodes;
        boolean blocked;
        final List<Image> images = new ArrayList<>();
        String selectedImageId;
        final List<Long> submitTimes = new ArrayList<>();
    }

    static class Image {
        String id;
        byte[] bytes;
    }

    static class Task {
        String id;
        User user;
        JsonObject video;
        String imageId;
        long created;
        int ahead;
        int polls;
        boolean failed;
        boolean adWatched;
        String shareKey;

        /**
         * The simulated queue moves on by whichever is further along, the number of polls or the
         * elapsed STEP_MILLIS periods. For example, a task created 25 s ago and polled once gives
         * max(1, 25000 / 10000) = max(1, 2) = 2.
         */
        int step(long now) {
            return (int) Math.max(polls, (now - created) / STEP_MILLIS);
        }

        /**
         * Compares the step with ahead, the count of unfinished tasks in front of it at
         * submission. With ahead 1, steps 0 and 1 give "0" (queued), step 2 gives "1", and step 3
         * or more gives "2" (ready). A failed task stays "-1" whatever its step.
         */
        String status(long now) {
            if (failed) {
                return "-1";
            }
            int step = step(now);
            if (step <= ahead) {
                return "0";
            }
            return step == ahead + 1 ? "1" : "2";
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "api-server");
        thread.setDaemon(true);
        return thread;
    });
    private final String baseUrl;

    private final JsonArray languages;
    private final JsonArray categories;
    private final JsonArray banners;
    private final Map<String, JsonObject> videos = new HashMap<>();

    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, User> usersByKey = new HashMap<>();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<String> adClicks = new ArrayList<>();
    private final List<String> watchedAds = new ArrayList<>();
    private int nextUserId = 1;
    private int nextImageId = 1;
    private int nextTaskId = 1;
    private int nextBanner = 0;

    public ApiServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = resource("seed.json")) {
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        }
        languages = seed.getAsJsonArray("languages");
        categories = seed.getAsJsonArray("categories");
        banners = seed.getAsJsonArray("banners");
        for (JsonElement c : categories) {
            for (JsonElement v : c.getAsJsonObject().getAsJsonArray("videos")) {
                JsonObject video = v.getAsJsonObject();
                video.addProperty("category_name", c.getAsJsonObject().get("name").getAsString());
                videos.put(video.get("ID").getAsString(), video);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        apiServer.start();
        System.out.println(apiServer.baseUrl());
    }

    public void start() {
        server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ----------------------------------------------------------------- state for tests

    /** The code last texted to this number (either +989… or 09… form) and not yet used, or null. */
    public synchronized String smsCode(String mobileNumber) {
        User user = usersByMobile.get(normalizeMobile(mobileNumber));
        return user == null ? null : user.code;
    }

    /** The push token that the user's last register sent, or null for no such user. */
    public synchronized String firebaseToken(String apiKey) {
        User user = apiKey == null ? null : usersByKey.get(apiKey);
        return user == null ? null : user.firebaseToken;
    }

    /** The ad ids reported by iranAddClick, in order. */
    public synchronized List<String> adClicks() {
        return new ArrayList<>(adClicks);
    }

    /** The task ids reported by get40minutes, in order. */
    public synchronized List<String> watchedAds() {
        return new ArrayList<>(watchedAds);
    }

    /** The ids of the user's tasks, oldest first. */
    public synchronized List<String> taskIds(String apiKey) {
        List<String> ids = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task.user.apiKey != null && task.user.apiKey.equals(apiKey)) {
                ids.add(task.id);
            }
        }
        return ids;
    }

    /** The task's statuscode now, without counting as a poll; null for no such task. */
    public synchronized String taskStatus(String taskId) {
        Task task = tasks.get(taskId);
        return task == null ? null : task.status(System.currentTimeMillis());
    }

    /** Makes the task fail: from now on its statuscode is "-1". */
    public synchronized void failTask(String taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            task.failed = true;
        }
    }

    /** The ids of the user's images, the selected one first. */
    public synchronized List<String> imageIds(String apiKey) {
        List<String> ids = new ArrayList<>();
        User user = apiKey == null ? null : usersByKey.get(apiKey);
        if (user != null) {
            for (Image image : orderedImages(user)) {
                ids.add(image.id);
            }
        }
        return ids;
    }

    // ----------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (!path.startsWith("API/")) {
                serveFile(exchange, path);
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] upload = null;
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
            } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                upload = multipartPart(body, contentType, "image");
            }
            boolean post = "POST".equals(exchange.getRequestMethod());
            Object answer;
            synchronized (this) {
                answer = route(path, post, params, upload);
            }
            if (answer instanceof byte[]) {
                send(exchange, 200, contentTypeOf((byte[]) answer), (byte[]) answer);
            } else if (answer instanceof Integer) {
                sendJson(exchange, (Integer) answer, new LinkedHashMap<String, Object>());
            } else {
                sendJson(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, new LinkedHashMap<String, Object>());
        } finally {
            exchange.close();
        }
    }

    /**
     * Answers one API call: a JSON-able object, an image's bytes, or an HTTP error status.
     */
    private Object route(String path, boolean post, Map<String, String> p, byte[] upload) {
        switch (path) {
            case "API/Countries/get_countries":
                return post ? 405 : countries();
            case "API/Countries/get_infoes":
                return post ? 405 : infoes(p.get("country_id"));
            case "API/Users/register":
                return post ? register(p.get("firebase_token"), p.get("mobile_number"), p.get("language_code")) : 405;
            case "API/Users/verify_user":
                return post ? verifyUser(p.get("user_id"), p.get("code")) : 405;
            case "API/Videos/get_main_videos":
                return post ? 405 : mainVideos(user(p), p.get("category"));
            case "API/Users/upload_image":
                return post ? uploadImage(user(p), upload) : 405;
            case "API/Users/select_image":
                return post ? selectImage(user(p), p.get("image_id"), false) : 405;
            case "API/Users/delete_image":
                return post ? selectImage(user(p), p.get("image_id"), true) : 405;
            case "API/Users/users_get_image":
                return post ? 405 : userImage(user(p), p.get("image_id"));
            case "API/Tasks/submit_task":
                return post ? submitTask(user(p), p.get("video_id"), p.get("image_id")) : 405;
            case "API/Tasks/get_task":
                return post ? 405 : getTask(user(p), p.get("task_id"));
            case "API/Tasks/get_tasks":
                return post ? 405 : getTasks(user(p));
            case "API/Tasks/delete_task":
            case "API/Tasks/cancel_task":
                return post ? removeTask(user(p), p.get("task_id")) : 405;
            case "API/Ads/get_banner":
                return post ? 405 : banner(user(p));
            case "API/Ads/get_40_minutes":
                return post ? watchedAd(user(p), p.get("task_id")) : 405;
            case "API/Ads/iran_ad_click":
                return post ? adClick(user(p), p.get("ad_id")) : 405;
            default:
                return 404;
        }
    }

    private User user(Map<String, String> params) {
        String apiKey = params.get("api_key");
        return apiKey == null ? null : usersByKey.get(apiKey);
    }

    // ----------------------------------------------------------------- languages and users

    private List<Object> countries() {
        List<Object> list = new ArrayList<>();
        for (JsonElement l : languages) {
            JsonObject language = l.getAsJsonObject();
            Map<String, Object> country = new LinkedHashMap<>();
            country.put("ID", language.get("ID").getAsString());
            country.put("Name", language.get("Name").getAsString());
            country.put("Flag_address", baseUrl + language.get("flag").getAsString());
            list.add(country);
        }
        return list;
    }

    private Object infoes(String countryId) {
        JsonObject language = language(countryId);
        return language == null ? (Object) 404 : language.getAsJsonObject("info");
    }

    private JsonObject language(String id) {
        for (JsonElement l : languages) {
            if (l.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return l.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * A language with SMS verification needs a mobile number and answers user_id with
     * verification_needed; the code is printed, as the SMS sender can't be had. Other languages get
     * a new user and api_key at once. Errors come back in api_key: -4 unknown language, -1 bad
     * number, -2 a code was sent to this number less than a minute ago. The push token is kept on
     * the user.
     */
    private Map<String, Object> register(String firebaseToken, String mobileNumber, String languageCode) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("verification_needed", false);
        JsonObject language = language(languageCode);
        if (language == null) {
            answer.put("api_key", "-4");
            return answer;
        }
        if (!language.get("sms_verification").getAsBoolean()) {
            User user = newUser(languageCode);
            user.firebaseToken = firebaseToken;
            user.apiKey = newKey();
            usersByKey.put(user.apiKey, user);
            answer.put("api_key", user.apiKey);
            return answer;
        }
        String mobile = normalizeMobile(mobileNumber);
        if (mobile == null) {
            answer.put("api_key", "-1");
            return answer;
        }
        long now = System.currentTimeMillis();
        User user = usersByMobile.get(mobile);
        if (user != null && now - user.codeSentAt < SMS_INTERVAL) {
            answer.put("api_key", "-2");
            return answer;
        }
        if (user == null) {
            user = newUser(languageCode);
            user.mobile = mobile;
            usersByMobile.put(mobile, user);
        }
        user.firebaseToken = firebaseToken;
        // The code is a random four-digit number from 1000 to 9999. It is only printed to standard
        // output and kept on the user, where smsCode lets a test read it.
        user.code = String.valueOf(1000 + random.nextInt(9000));
        user.codeSentAt = now;
        System.out.println("SMS to " + mobile + ": your Puzzle code is " + user.code);
        answer.put("user_id", user.id);
        answer.put("verification_needed", true);
        return answer;
    }

    /**
     * Answers API_KEY: the user's key for the right code; -4 unknown user or a code that is not
     * digits; -3 wrong code; -1 blocked, which a user becomes at the MAX_WRONG_CODES-th wrong code.
     */
    private Map<String, Object> verifyUser(String userId, String code) {
        Map<String, Object> answer = new LinkedHashMap<>();
        User user = userId == null ? null : usersById.get(userId);
        if (user == null || user.mobile == null || code == null || !code.matches("[0-9]+")) {
            answer.put("API_KEY", "-4");
        } else if (user.blocked) {
            answer.put("API_KEY", "-1");
        } else if (!code.equals(user.code)) {
            user.wrongCodes++;
            user.blocked = user.wrongCodes >= MAX_WRONG_CODES;
            answer.put("API_KEY", user.blocked ? "-1" : "-3");
        } else {
            user.code = null;
            user.wrongCodes = 0;
            if (user.apiKey == null) {
                user.apiKey = newKey();
                usersByKey.put(user.apiKey, user);
            }
            answer.put("API_KEY", user.apiKey);
        }
        return answer;
    }

    private User newUser(String languageCode) {
        User user = new User();
        user.id = String.valueOf(nextUserId++);
        user.language = languageCode;
        usersById.put(user.id, user);
        return user;
    }

    private String newKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(String.format("%02x", b));
        }
        return key.toString();
    }

    /** "+989xxxxxxxxx" or "09xxxxxxxxx" as "+989xxxxxxxxx"; null for anything else. */
    static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        if (mobile.matches("09[0-9]{9}")) {
            return "+98" + mobile.substring(1);
        }
        return mobile.matches("\\+989[0-9]{9}") ? mobile : null;
    }

    // ----------------------------------------------------------------- videos and images

    /**
     * category 0: every category with its first MAIN_ROW_SIZE videos; otherwise the category with
     * that id and all its videos (none if there is no such category). The images are the user's.
     */
    private Object mainVideos(User user, String category) {
        if (category == null || !category.matches("-?[0-9]{1,9}")) {
            return 400;
        }
        boolean all = Integer.parseInt(category) == 0;
        List<Object> list = new ArrayList<>();
        for (JsonElement c : categories) {
            JsonObject cat = c.getAsJsonObject();
            if (!all && Integer.parseInt(cat.get("id").getAsString()) != Integer.parseInt(category)) {
                continue;
            }
            List<Object> videoList = new ArrayList<>();
            for (JsonElement v : cat.getAsJsonArray("videos")) {
                if (all && videoList.size() == MAIN_ROW_SIZE) {
                    break;
                }
                videoList.add(videoJson(v.getAsJsonObject()));
            }
            Map<String, Object> answerCategory = new LinkedHashMap<>();
            answerCategory.put("id", cat.get("id").getAsString());
            answerCategory.put("name", cat.get("name").getAsString());
            answerCategory.put("videos", videoList);
            list.add(answerCategory);
        }
        List<Object> images = new ArrayList<>();
        if (user != null) {
            for (Image image : orderedImages(user)) {
                Map<String, Object> answerImage = new LinkedHashMap<>();
                answerImage.put("image_id", image.id);
                answerImage.put("image_url", imageUrl(user, image.id));
                images.add(answerImage);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("category", list);
        answer.put("user_images", images);
        return answer;
    }

    private Map<String, Object> videoJson(JsonObject video) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ID", video.get("ID").getAsString());
        answer.put("name", video.get("name").getAsString());
        answer.put("video_address", baseUrl + video.get("video").getAsString());
        answer.put("category_name", video.get("category_name").getAsString());
        answer.put("thumbnail_address", baseUrl + video.get("thumbnail").getAsString());
        return answer;
    }

    /** The selected image first, then the others, newest first. */
    private List<Image> orderedImages(User user) {
        List<Image> list = new ArrayList<>();
        for (int i = user.images.size() - 1; i >= 0; i--) {
            Image image = user.images.get(i);
            if (image.id.equals(user.selectedImageId)) {
                list.add(0, image);
            } else {
                list.add(image);
            }
        }
        return list;
    }

    private String imageUrl(User user, String imageId) {
        return baseUrl + "API/Users/users_get_image?api_key=" + user.apiKey + "&image_id=" + imageId;
    }

    private Image image(User user, String imageId) {
        for (Image image : user.images) {
            if (image.id.equals(imageId)) {
                return image;
            }
        }
        return null;
    }

    /** Stores the upload and selects it. image_id -1: unknown token, -4: no image part. */
    private Map<String, Object> uploadImage(User user, byte[] bytes) {
        Map<String, Object> answer = new LinkedHashMap<>();
        if (user == null) {
            answer.put("image_id", "-1");
        } else if (bytes == null || bytes.length == 0) {
            answer.put("image_id", "-4");
        } else {
            Image image = new Image();
            image.id = String.valueOf(nextImageId++);
            image.bytes = bytes;
            user.images.add(image);
            user.selectedImageId = image.id;
            answer.put("image_id", image.id);
        }
        return answer;
    }

    /**
     * Selects or deletes one of the user's images. OK 0: done, -1: unknown token, -2: no such image
     * of this user. Deleting the selected image selects the newest one left.
     */
    private Map<String, Object> selectImage(User user, String imageId, boolean delete) {
        Image image = user == null ? null : image(user, imageId);
        if (image != null) {
            if (!delete) {
                user.selectedImageId = image.id;
            } else {
                user.images.remove(image);
                if (image.id.equals(user.selectedImageId)) {
                    user.selectedImageId = user.images.isEmpty() ? null : user.images.get(user.images.size() - 1).id;
                }
            }
        }
        return ok(user == null ? "-1" : image == null ? "-2" : "0");
    }

    private Object userImage(User user, String imageId) {
        Image image = user == null ? null : image(user, imageId);
        return image == null ? (Object) 404 : image.bytes;
    }

    static boolean isJpeg(byte[] bytes) {
        return bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 && (bytes[2] & 0xff) == 0xff;
    }

    // ----------------------------------------------------------------- tasks

    /**
     * task_id: the new task's id, or -1 unknown token, -2 MAX_TASKS_PER_HOUR already in the last
     * hour, -3 unknown video, -4 no such image of this user, -5 the image is not a JPEG. A new task
     * waits in the queue behind every task not yet ready.
     */
    private Map<String, Object> submitTask(User user, String videoId, String imageId) {
        long now = System.currentTimeMillis();
        String result;
        if (user == null) {
            result = "-1";
        } else {
            Iterator<Long> times = user.submitTimes.iterator();
            while (times.hasNext()) {
                if (now - times.next() >= HOUR) {
                    times.remove();
                }
            }
            JsonObject video = videoId == null ? null : videos.get(videoId);
            Image image = image(user, imageId);
            if (user.submitTimes.size() >= MAX_TASKS_PER_HOUR) {
                result = "-2";
            } else if (video == null) {
                result = "-3";
            } else if (image == null) {
                result = "-4";
            } else if (!isJpeg(image.bytes)) {
                result = "-5";
            } else {
                Task task = new Task();
                task.id = String.valueOf(nextTaskId++);
                task.user = user;
                task.video = video;
                task.imageId = image.id;
                task.created = now;
                for (Task other : tasks.values()) {
                    String status = other.status(now);
                    if (status.equals("0") || status.equals("1")) {
                        task.ahead++;
                    }
                }
                task.shareKey = newKey().substring(0, 12);
                tasks.put(task.id, task);
                user.submitTimes.add(now);
                result = task.id;
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("task_id", result);
        return answer;
    }

    /** The user's task that has not expired, or null. */
    private Task task(User user, String taskId, long now) {
        Task task = taskId == null ? null : tasks.get(taskId);
        if (task == null || task.user != user || now - task.created >= KEEP_MILLIS) {
            return null;
        }
        return task;
    }

    /** One poll: answers the task's state and moves it on by a step. */
    private Object getTask(User user, String taskId) {
        long now = System.currentTimeMillis();
        if (user == null) {
            return 401;
        }
        Task task = task(user, taskId, now);
        if (task == null) {
            return 404;
        }
        Map<String, Object> answer = taskJson(task, now);
        task.polls++;
        return answer;
    }

    private Object getTasks(User user) {
        if (user == null) {
            return 401;
        }
        long now = System.currentTimeMillis();
        List<Object> list = new ArrayList<>();
        for (Task task : tasks.values()) {
            if (task(user, task.id, now) != null) {
                list.add(0, taskJson(task, now));
            }
        }
        return list;
    }

    /**
     * The keys of TaskModel and TaskListSingleItemResponse. left_* is the time until the task
     * expires; video_address is set once the task is ready.
     */
    private Map<String, Object> taskJson(Task task, long now) {
        String status = task.status(now);
        long left = Math.max(0, task.created + KEEP_MILLIS - now);
        JsonObject names = language(task.user.language).getAsJsonObject("status_names");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ID", task.id);
        answer.put("insert_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(task.created)));
        answer.put("left_minutes", String.valueOf(left % HOUR / MINUTE));
        answer.put("left_hours", String.valueOf(left % DAY / HOUR));
        answer.put("left_days", String.valueOf(left / DAY));
        answer.put("share_key", task.shareKey);
        answer.put("statusename", names.get(status).getAsString());
        answer.put("videoname", task.video.get("name").getAsString());
        // Every ready task points at the same placeholder file, whatever its video and image.
        // Before the task is ready the address is empty.
        answer.put("video_address", status.equals("2") ? baseUrl + "video/placeholder.mp4" : "");
        answer.put("video_thumbnail_address", baseUrl + task.video.get("thumbnail").getAsString());
        answer.put("share_url", baseUrl + "share/" + task.shareKey);
        answer.put("video_id", task.video.get("ID").getAsString());
        answer.put("image_id", task.imageId);
        answer.put("category_name", task.video.get("category_name").getAsString());
        // The queue position counts down with the simulated steps. With ahead 2, step 0 gives 3,
        // step 1 gives 2 and step 2 gives 1. Once the status leaves "0", the position is reported
        // as 0.
        answer.put("queue_count", String.valueOf(status.equals("0") ? task.ahead + 1 - task.step(now) : 0));
        answer.put("statuscode", status);
        answer.put("show_ad_mob", !task.adWatched);
        return answer;
    }

    /** delete_task and cancel_task. OK 0: removed, -1: unknown token, -2: no such task of this user. */
    private Map<String, Object> removeTask(User user, String taskId) {
        Task task = user == null ? null : task(user, taskId, System.currentTimeMillis());
        if (task != null) {
            tasks.remove(task.id);
        }
        return ok(user == null ? "-1" : task == null ? "-2" : "0");
    }

    // ----------------------------------------------------------------- ads

    /** The banners take turns. */
    private Object banner(User user) {
        if (user == null) {
            return 401;
        }
        JsonObject banner = banners.get(nextBanner++ % banners.size()).getAsJsonObject();
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("banner_address", baseUrl + banner.get("image").getAsString());
        answer.put("URL", banner.get("URL").getAsString());
        answer.put("ad_id", banner.get("ad_id").getAsString());
        return answer;
    }

    /** Records a rewarded ad watched for the task, which then asks for no more ads (show_ad_mob). */
    private Map<String, Object> watchedAd(User user, String taskId) {
        Task task = user == null ? null : task(user, taskId, System.currentTimeMillis());
        if (task != null) {
            task.adWatched = true;
            watchedAds.add(task.id);
        }
        return ok(user == null ? "-1" : task == null ? "-2" : "0");
    }

    private Map<String, Object> adClick(User user, String adId) {
        boolean known = false;
        for (JsonElement b : banners) {
            known |= b.getAsJsonObject().get("ad_id").getAsString().equals(adId);
        }
        if (user != null && known) {
            adClicks.add(adId);
        }
        return ok(user == null ? "-1" : !known ? "-2" : "0");
    }

    private static Map<String, Object> ok(String value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("OK", value);
        return answer;
    }

    // ----------------------------------------------------------------- files and plumbing

    /** Placeholder files, and share/<share_key>: the video of a ready task. */
    private void serveFile(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("share/")) {
            boolean ready;
            synchronized (this) {
                ready = false;
                for (Task task : tasks.values()) {
                    ready |= path.equals("share/" + task.shareKey) && task.status(System.currentTimeMillis()).equals("2");
                }
            }
            // A share link serves the placeholder video only while some task with that share key
            // is ready. Otherwise the path becomes empty and the request gets 404.
            path = ready ? "video/placeholder.mp4" : "";
        }
        InputStream in = path.isEmpty() || path.contains("..") ? null : resource("www/" + path);
        if (in == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes;
        try {
            bytes = readAll(in);
        } finally {
            in.close();
        }
        send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : contentTypeOf(bytes), bytes);
    }

    private static InputStream resource(String name) {
        return ApiServer.class.getResourceAsStream("/stub/" + name);
    }

    private static String contentTypeOf(byte[] bytes) {
        if (isJpeg(bytes)) {
            return "image/jpeg";
        }
        return bytes.length > 3 && bytes[0] == (byte) 0x89 && bytes[1] == 'P' ? "image/png" : "application/octet-stream";
    }

    private void sendJson(HttpExchange exchange, int status, Object answer) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** The content of the multipart/form-data part with this name, or null. */
    static byte[] multipartPart(byte[] body, String contentType, String name) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char and back, so binary parts survive the round trip.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        while (start >= 0) {
            int headersStart = start + boundary.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + boundary, headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                return null;
            }
            String headers = text.substring(headersStart, headersEnd);
            if (headers.contains("name=\"" + name + "\"")) {
                return text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            }
            start = next + 2;
        }
        return null;
    }
}
