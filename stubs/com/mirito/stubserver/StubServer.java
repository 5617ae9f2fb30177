// Stand-in for the shop's backend (not part of the app): a loopback HTTP server answering every
// ApiUrls entry with JSON, from the in-memory AwardStore seeded from seed.json beside this file,
// and the seed's image links with one plain picture.
package com.mirito.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vellalix.common.rqbean.RQAwardProductList;
import com.vellalix.common.rqbean.base.RQBasePage;
import com.vellalix.common.rqbean.base.RQDatas;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.tools.ApiUrls;
import com.vellalix.person.activity.request.RQDataBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Usage: {@code StubServer server = new StubServer(0); int port = server.start();} then point the
 * app's base URL at {@code "http://127.0.0.1:" + port}; {@code server.stop()} at the end. Each
 * server has its own store, freshly seeded from stubs/com/mirito/stubserver/seed.json (read from
 * the working directory, the project root).
 */
public class StubServer {

    static final File SEED = new File("stubs/com/mirito/stubserver/seed.json");
    /** The one picture sent for every image link of the seed ("{base}/img/..."): a plain square. */
    static final File PICTURE = new File("stubs/com/mirito/stubserver/picture.png");

    private final Gson gson = new Gson();
    private final AwardStore store;
    private final HttpServer server;
    private final byte[] picture;

    /**
     * @param port the loopback port to listen on; 0 for a free one
     */
    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new AwardStore(SEED, "http://127.0.0.1:" + server.getAddress().getPort());
        picture = Files.readAllBytes(PICTURE.toPath());
        for (final ApiUrls api : ApiUrls.values()) {
            server.createContext(api.path, exchange -> handle(api, exchange));
        }
        server.createContext("/img/", this::picture);
    }

    /** Starts answering; returns the port. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(ApiUrls api, HttpExchange exchange) throws IOException {
        int code = 200;
        RSBase answer;
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            synchronized (store) {
                answer = answer(api, body);
            }
        } catch (RuntimeException e) {
            // an unreadable or incomplete request
            code = 500;
            answer = new RSBase();
            answer.desc = "服务器处理失败：" + e;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void picture(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, picture.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(picture);
        }
    }

    private RSBase answer(ApiUrls api, Reader body) {
        switch (api) {
            case 获取兑奖申请列表:
                return store.orderList(gson.fromJson(body, RQBasePage.class));
            case 获取兑奖申请详情:
                return store.orderDetail(gson.fromJson(body, RQDataBase.class));
            case 新增兑奖申请:
                return store.addOrder(gson.fromJson(body, RQDataBase.class));
            case 修改兑奖申请:
                return store.modifyOrder(gson.fromJson(body, RQDataBase.class));
            case 取消兑奖申请:
                return store.cancelOrder(gson.fromJson(body, RQDataBase.class));
            case 删除兑奖申请:
                return store.deleteOrder(gson.fromJson(body, RQDataBase.class));
            case 获取可兑奖产品列表:
                return store.productList(gson.fromJson(body, RQAwardProductList.class));
            case 获取收货地址列表:
                return store.addressList(gson.fromJson(body, RQDatas.class));
            default:
                throw new IllegalStateException("no answer for " + api);
        }
    }
}
