/*
 * Makes an HTTP entity re-readable. If the wrapped entity is not repeatable or reports a negative
 * (unknown) length, its body is read fully into memory at construction and every accessor serves
 * that array; otherwise all calls pass through to the wrapped entity.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class BufferedHttpEntity extends HttpEntityWrapper
{
  private final byte[] content;

  public BufferedHttpEntity(HttpEntity httpEntity)
    throws IOException
  {
    super(httpEntity);
    // Reading here consumes the wrapped stream; a repeatable entity of length 10 keeps content
    // null and delegates.
    if ((!httpEntity.isRepeatable()) || (httpEntity.getContentLength() < 0L))
    {
      this.content = EntityUtils.toByteArray(httpEntity);
      return;
    }
    this.content = null;
  }

  @Override
  public InputStream getContent()
    throws IOException
  {
    if (this.content != null) {
      return new ByteArrayInputStream(this.content);
    }
    return this.wrappedEntity.getContent();
  }

  @Override
  public long getContentLength()
  {
    if (this.content != null) {
      return this.content.length;
    }
    return this.wrappedEntity.getContentLength();
  }

  @Override
  public boolean isChunked()
  {
    if (this.content != null) {
      return false;
    }
    return this.wrappedEntity.isChunked();
  }

  @Override
  public boolean isRepeatable()
  {
    // True in both modes: the buffer can be read again, and a delegated entity was already
    // repeatable.
    return true;
  }

  @Override
  public boolean isStreaming()
  {
    if (this.content != null) {
      return false;
    }
    return this.wrappedEntity.isStreaming();
  }

  @Override
  public void writeTo(OutputStream outputStream)
    throws IOException
  {
    if (outputStream == null) {
      throw new IllegalArgumentException("Output stream may not be null");
    }
    if (this.content != null)
    {
      // Buffered bytes are written in one call, and getContentLength reports the same array
      // length.
      outputStream.write(this.content);
      return;
    }
    this.wrappedEntity.writeTo(outputStream);
  }
}
