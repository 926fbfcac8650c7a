package com.welvalio.door.net;

import com.alibaba.fastjson.JSONObject;

/**
 * The server's answer envelope, {"status": .., "message": .., "content": {..}}, with content kept
 * as a JSONObject for the handlers to map. Status 0 is success; the client-side failures -1 to -4
 * and the server codes are listed in app/ErrorCodes. List answers carry their items in
 * content.list, and paged ones also pageNum, pageSize, total and totalPage (see PageResult).
 */
public class AsyncResult extends androidx.net.AsyncResult<JSONObject> {
}
