/*
 * Accepts one value per reset. Before each value encoder call, ProtobufDataEncoder sets descriptor
 * and skipDefault and clears encoded. Each add then marks encoded and forwards the value to the
 * encoder under that field and skip setting.
 */
package proto.encoding;

import com.google.firebase.encoders.EncodingException;

import encoders.FieldDescriptor;
import proto.encoding.ValueEncoderContext;

import java.io.IOException;

/** A {@link ValueEncoderContext} that uses a parent encoder to encode the value into binary protobuf wire format. */
public final class ProtobufValueContext implements ValueEncoderContext {
  public FieldDescriptor descriptor;
  public boolean encoded = false;
  public boolean skipDefault = false;
  public final ProtobufDataEncoder encoder;

  public ProtobufValueContext(ProtobufDataEncoder encoder) {
    this.encoder = encoder;
  }

  @Override
  public ValueEncoderContext add(String value) throws IOException {
    // A second add before the next reset would write a second value under the same field, so it
    // throws instead.
    if (encoded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    encoded = true;
    encoder.encodeObject(descriptor, value, skipDefault);
    return this;
  }

  @Override
  public ValueEncoderContext add(boolean value) throws IOException {
    if (encoded) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    encoded = true;
    // Booleans are written through encodeInt as 0 or 1 with the field's int encoding, so false is
    // dropped when skipDefault is set.
    encoder.encodeInt(descriptor, value ? 1 : 0, skipDefault);
    return this;
  }
}
