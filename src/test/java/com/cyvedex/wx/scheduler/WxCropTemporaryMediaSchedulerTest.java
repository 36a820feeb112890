package com.cyvedex.wx.scheduler;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.client.RestTemplate;

import com.cyvedex.wx.service.crop.WxCropTemporaryMediaService;

/**
 * J36: an image referenced by a record is uploaded to WeCom once; close to its expiry the nightly
 * run uploads it again from its source and keeps the new media id; a refused upload marks the row.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
class WxCropTemporaryMediaSchedulerTest {

    @Autowired
    private WxCropTemporaryMediaScheduler scheduler;
    @Autowired
    private WxCropTemporaryMediaService service;
    @Autowired
    private JdbcTemplate jdbc;
    @Value("${wechat.stand-in.port}")
    private int standInPort;
    @Value("${file-server.dir}")
    private String fileServerDir;

    /**
     * JUnit makes a new instance for each test by default, so every test gets its own appId and
     * record ids.
     */
    private final String appId = UUID.randomUUID().toString();
    private final String w1 = UUID.randomUUID().toString();
    private final String w2 = UUID.randomUUID().toString();

    /** A tenant with the seed corp's contact app, and an image file with the given content. */
    private String image(String content) throws Exception {
        // INSERT ... SELECT ... WHERE NOT EXISTS makes repeated calls add the app only once; later
        // calls just create another file.
        jdbc.update("INSERT INTO wx_crop_app (id, name, crop_id, agent_id, secret, mark, app_id) SELECT ?, '客户联系', 'ww2a3b4c5d6e7f8091', 1000002, "
                + "'contact-secret-2a3b4c5d6e7f8091aa', 'contact', ? FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM wx_crop_app WHERE app_id = ?)",
                UUID.randomUUID().toString(), appId, appId);
        // Each call writes its own file, and the content includes the random appId, so files
        // differ between tests.
        Path file = Files.write(Files.createTempFile("j36", ".png"), content.getBytes());
        file.toFile().deleteOnExit();
        // A file: URI, which is what the service receives as the source URL.
        return file.toUri().toString();
    }

    /** The media id of a reference, once the asynchronous refresh has given it. */
    private String mediaId(String sourceId, String targetId, String unlike) throws Exception {
        String mediaId = null;
        // Up to 50 reads, 100 ms apart (about 5 s), ending once an id exists and differs from
        // unlike, which lets a caller wait for a change. It returns the last value read, which may
        // still be null or equal to unlike.
        for (int i = 0; i < 50 && (mediaId == null || mediaId.equals(unlike)); i++, Thread.sleep(100)) {
            mediaId = service.selectMediaId(sourceId, targetId);
        }
        return mediaId;
    }

    @AfterEach
    void clean() {
        // Only this tenant's media and reference rows are deleted; the app row stays.
        jdbc.update("DELETE FROM wx_crop_temporary_media WHERE app_id = ?", appId);
        jdbc.update("DELETE FROM wx_crop_temporary_media_reference WHERE app_id = ?", appId);
    }

    @Test
    void uploadsThenRefreshesMediaCloseToExpiry() throws Exception {
        service.refreshTemporaryMediaReference(appId, "wx_welcome", w1, "wx_welcome_item", "item1", image("png " + appId), false);
        String first = mediaId(w1, "item1", null);
        Assertions.assertNotNull(first);
        // Moving the expiry to one day from now makes the row due for the nightly refresh.
        jdbc.update("UPDATE wx_crop_temporary_media SET expire_time = NOW() + INTERVAL 1 DAY WHERE app_id = ?", appId);
        // an empty source, which WeCom refuses
        String empty = image("");
        // Enabled row with the id mediaOld; after the run it must keep that id but carry a changed
        // status and note.
        jdbc.update("INSERT INTO wx_crop_temporary_media (id, app_id, source_file_url, media_id, expire_time, status) "
                + "VALUES (?, ?, ?, 'mediaOld', NOW() + INTERVAL 1 DAY, 'enabled')", UUID.randomUUID().toString(), appId, empty);
        Path upload = Path.of(fileServerDir, "upload");
        // File count in the upload folder before the run, compared afterwards to show the
        // downloaded copies were removed.
        long files = Files.list(upload).count();

        scheduler.refreshExpireTemporaryMedia();

        Assertions.assertEquals(files, Files.list(upload).count()); // the downloaded copies are removed
        // Read without polling, since the refresh done by the scheduler has finished when it
        // returns.
        String second = service.selectMediaId(w1, "item1");
        Assertions.assertNotEquals(first, second);
        // Exactly one row holds the new id, and its expiry lies more than two days ahead, so the
        // refreshed media got a new lifetime.
        Assertions.assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM wx_crop_temporary_media WHERE app_id = ? AND media_id = ? "
                + "AND expire_time > NOW() + INTERVAL 2 DAY", Integer.class, appId, second));
        // The refused row keeps mediaOld, with its status and note changed.
        Assertions.assertEquals(Map.of("media_id", "mediaOld", "status", "possiblely-expired", "note", "更新失败"), jdbc.queryForMap(
                "SELECT media_id, status, note FROM wx_crop_temporary_media WHERE app_id = ? AND source_file_url = ?", appId, empty));
        List<Map<String, Object>> media = (List<Map<String, Object>>) new RestTemplate()
                .getForObject("http://localhost:" + standInPort + "/stand-in/state", Map.class).get("media");
        Assertions.assertTrue(media.stream().anyMatch(m -> second.equals(m.get("media_id")) && "ww2a3b4c5d6e7f8091".equals(m.get("owner"))));
    }

    @Test
    void recordChangedToAnImageAnotherRecordUsesSharesItsMedia() throws Exception {
        // The logo file becomes the source of two records.
        String logo = image("logo " + appId);
        service.refreshTemporaryMediaReference(appId, "wx_welcome", w1, "wx_welcome_item", "item1", image("banner " + appId), false);
        service.refreshTemporaryMediaReference(appId, "wx_welcome", w2, "wx_welcome_item", "item2", logo, false);
        String banner = mediaId(w1, "item1", null);
        String shared = mediaId(w2, "item2", null);

        // Points item1 at the logo, the file item2 already uses.
        service.refreshTemporaryMediaReference(appId, "wx_welcome", w1, "wx_welcome_item", "item1", logo, false);

        // Waits until item1's id moves away from the banner's id, then expects the id already
        // issued for the logo, so the same source is not uploaded a second time.
        Assertions.assertEquals(shared, mediaId(w1, "item1", banner));
    }
}
