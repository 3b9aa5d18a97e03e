package http.client.core.protocol.interceptor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.protocol.HttpContext;

/**
 * Unpacks gzip-compressed answers.
 */
public class ResponseInterceptor implements HttpResponseInterceptor {

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        Header encoding = entity != null ? entity.getContentEncoding() : null;
        if (encoding != null && encoding.getValue().equalsIgnoreCase("gzip")) {
            response.setEntity(new GzipDecompressingEntity(entity));
        }
    }
}
