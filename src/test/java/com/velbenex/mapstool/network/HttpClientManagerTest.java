package com.velbenex.mapstool.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velbenex.mapstool.common.AppContext;

import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.junit.jupiter.api.Test;

class HttpClientManagerTest {

    @Test
    void buildGetSendsTheValuesAsPathOrTheParametersAsQuery() {
        AppContext.APP.initialize();
        // the manager is shared through the application context, so the flag is left false at the
        // end
        final HttpClientManager manager = AppContext.APP.httpClientManager;
        final List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("MapsRegion", "EU"),
                new BasicNameValuePair("Page", "2"));
        // as path, only the values are appended, in list order: EU and 2 give /EU/2; as query the
        // names are kept
        manager.appendParamsAsPath = true;
        assertEquals("http://localhost:8765/api/GetAvailableMaps/EU/2",
                manager.createGetWithParams(ApiEndpoint.GetAvailableMaps, params).getURI().toString());
        manager.appendParamsAsPath = false;
        assertEquals("http://localhost:8765/api/GetAvailableMaps?MapsRegion=EU&Page=2",
                manager.createGetWithParams(ApiEndpoint.GetAvailableMaps, params).getURI().toString());
    }

    @Test
    void jsonHandlerRefusesAnotherContentTypeAndAnErrorStatus() throws Exception {
        final BasicHttpResponse html = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        html.setEntity(new StringEntity("<html/>", ContentType.TEXT_HTML));
        // a 200 answer that is not JSON is refused, with the reason as the cause
        final ClientException ex = assertThrows(ClientException.class, () -> new JsonResponseHandler().handleResponse(html));
        assertInstanceOf(InvalidResponseException.class, ex.getCause());
        // this response has no body; the status alone decides the message
        final BasicHttpResponse missing = new BasicHttpResponse(HttpVersion.HTTP_1_1, 404, "Not Found");
        assertEquals("Unexpected HTTP response status: 404",
                assertThrows(ClientException.class, () -> new JsonResponseHandler().handleResponse(missing)).getMessage());
        final BasicHttpResponse json = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        json.setEntity(new StringEntity("[]", ContentType.APPLICATION_JSON));
        // a JSON body comes back as the raw string
        assertEquals("[]", new JsonResponseHandler().handleResponse(json));
    }
}
