/*
 * Part of the backend stand-in (see StubServer): the plain web pages the app's web screens open
 * (GJWapActivity, the message tab), read from stubs/data/web, and pictures for them, drawn to the
 * size and colour the request asks for.
 *   GET /mobile/wap/<path>                          the file stubs/data/web/<path>
 *                                                   (message/message.html = gj AppConstants.messageUrl,
 *                                                   plugins.html calls every Cordova plugin)
 *   GET /mobile/web/img/<w>x<h>.png[?color=RRGGBB]  a PNG of that size in one colour (default cccccc)
 */
package com.cyroza.stub.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class WebRoutes {
    private static final Pattern IMAGE = Pattern.compile("/mobile/web/img/(\\d{1,4})x(\\d{1,4})\\.png");

    static void register(StubServer s) {
        File web = new File(System.getProperty("gj.stubs.dir", "stubs/data"), "web");
        registerPages(s, web, "/mobile/wap/");
        s.route("GET", "/mobile/web/img/*", WebRoutes::picture);
    }

    /** One route per file, so the other areas' paths under /mobile/wap stay theirs. */
    private static void registerPages(StubServer s, File dir, String path) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                registerPages(s, file, path + file.getName() + "/");
            } else {
                s.route("GET", path + file.getName(),
                        req -> Reply.bytes(Files.readAllBytes(file.toPath()), contentType(file.getName())));
            }
        }
    }

    private static Reply picture(Req req) throws Exception {
        Matcher m = IMAGE.matcher(req.path);
        String color = req.query.get("color") == null ? "cccccc" : req.query.get("color");
        if (!m.matches() || !color.matches("[0-9a-fA-F]{6}")) {
            return Reply.status(404, "no such picture: " + req.path);
        }
        int width = Integer.parseInt(m.group(1));
        int height = Integer.parseInt(m.group(2));
        if (width < 1 || height < 1 || width > 2000 || height > 2000) {
            return Reply.status(400, "picture size out of 1..2000");
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Integer.parseInt(color, 16)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Reply.bytes(out.toByteArray(), "image/png");
    }

    private static String contentType(String name) {
        if (name.endsWith(".html")) {
            return "text/html;charset=UTF-8";
        } else if (name.endsWith(".js")) {
            return "application/javascript;charset=UTF-8";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }
}
