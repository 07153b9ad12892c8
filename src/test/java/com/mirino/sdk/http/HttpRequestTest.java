/*
 * Tests the SDK's HTTP layer against the test server set up by the base class. One test sends a
 * request to an unrelated host and checks that the server still receives it by its path. The other
 * parses JSON answers into the generic type that a callback declares.
 */
package com.mirino.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirino.sdk.HostTestBase;
import com.mirino.sdk.bean.PayRechargeTypeEntity;
import com.mirino.sdk.callback.ResponseCallback;
import com.mirino.sdk.openbean.BaseResponse;
import com.mirino.sdk.openbean.CheckTokenEntity;
import com.mirino.sdk.utils.JsonUtils;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class HttpRequestTest extends HostTestBase {

    @Test
    public void theServerSettingRedirectsEveryRequestKeepingItsPath() throws Exception {
        // The callback may run off the test thread, so the answer is kept in an AtomicReference
        // and polled by waitUntil.
        final AtomicReference<BaseResponse<Object>> answer = new AtomicReference<>();
        // api.example is not the test server, so the SMS code appearing on the server shows the
        // request reached it under the same path.
        HttpRequest.getInstance().url("https://api.example/sms/sendSms.html")
                .params(Collections.singletonMap("mobile", "13800000009"))
                .execute(new ResponseCallback<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> response) {
                        answer.set(response);
                    }
                });
        waitUntil(() -> answer.get() != null);
        assertTrue(answer.get().isSuccess());
        assertNotNull(server.smsCode("13800000009"));
    }

    @Test
    public void answersAreReadIntoTheCallbacksTypeArgument() {
        // The anonymous ResponseCallback subclass fixes its type argument, which getType()
        // reports, so fromJson can build the nested list type; onSuccess stays empty because only
        // the type is needed.
        List<PayRechargeTypeEntity> list = JsonUtils.<BaseResponse<List<PayRechargeTypeEntity>>>fromJson(
                "{\"code\":1,\"message\":\"ok\",\"result\":[{\"pay_name\":\"a\"},{\"pay_name\":\"b\"}]}",
                new ResponseCallback<BaseResponse<List<PayRechargeTypeEntity>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<PayRechargeTypeEntity>> response) {
                    }
                }.getType()).getData();
        assertEquals("b", list.get(1).pay_name);

        BaseResponse<CheckTokenEntity> refused = JsonUtils.fromJson(
                "{\"code\":0,\"message\":\"密码错误\",\"result\":{\"bs_uname\":\"u\",\"age\":17}}",
                new ResponseCallback<BaseResponse<CheckTokenEntity>>() {
                    @Override
                    public void onSuccess(BaseResponse<CheckTokenEntity> response) {
                    }
                }.getType());
        // A code of 0 marks the answer as unsuccessful, yet the message and the result object are
        // still read, here with age 17.
        assertEquals(false, refused.isSuccess());
        assertEquals("密码错误", refused.getMessage());
        assertEquals(17, refused.getData().age);
    }
}
