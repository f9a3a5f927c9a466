/*
 * Writes objects in protobuf wire format to a shared output stream. Each field's tag and integer
 * encoding come from the ProtobufAnnotation in its descriptor. The add overloads send values to
 * encodeDouble, encodeLong, encodeInt or encodeObject with default skipping on. encodeObject
 * chooses a path by runtime type: it recurses into collections and maps and looks up registered
 * object or value encoders by exact class. Nested messages go through encodeNested, which swaps
 * the out field so it can measure a message before writing it.
 */
package proto.encoding;

import config.ProtobufConfigBuilder;

import encoderimpl.IgnoreEncoder;

import encoders.FieldDescriptor;
import encoders.ObjectEncoder;
import encoders.ObjectEncoderContext;
import encoders.ValueEncoder;

import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ProtobufDataEncoder implements ObjectEncoderContext {

  public static final Charset UTF_8 = Charset.forName("UTF-8");
  public static final FieldDescriptor INT_DUMMY_FIELD;
  public static final FieldDescriptor LONG_DUMMY_FIELD;

  /**
   * Not final: encodeNested points it at a counter for the sizing pass and then restores it.
   */
  public OutputStream out;
  /**
   * Looked up with obj.getClass(), so only an exact class matches; a subclass of a registered type
   * does not.
   */
  public final HashMap objectEncoders;
  public final HashMap valueEncoders;
  public final ObjectEncoder fallbackEncoder;
  /**
   * A single context reused for every value encoder call; encodeObject resets its fields before
   * each use.
   */
  public final ProtobufValueContext valueContext = new ProtobufValueContext(this);

  public ProtobufDataEncoder(
      ByteArrayOutputStream output,
      HashMap objectEncoders,
      HashMap valueEncoders,
      ObjectEncoder fallbackEncoder) {
    this.out = output;
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
  }

  /**
   * Retrieves tag number from {@link ProtobufConfig} annotation attached to the {@link
   * FieldDescriptor}.
   */
  public static int getTag(FieldDescriptor field) {
    ProtobufAnnotation annotation = (ProtobufAnnotation) field.properties.get(ProtobufAnnotation.class);
    if (annotation == null) {
      // A field without the annotation cannot be encoded, so this throws instead of writing a
      // made-up tag.
      throw new EncodingException("Field has no @Protobuf config");
    }

    return ((ProtobufConfig) annotation).tag;
  }

  /**
   * Writes value as a length-delimited field (wire type 2). The length must come before the bytes,
   * so the encoder runs once into a counter and again into the real stream. It must produce the
   * same bytes both times, or the written length will not match.
   */
  public final void encodeNested(
      ObjectEncoder encoder, FieldDescriptor field, Object value, boolean skipDefault)
      throws IOException {
    CountingOutputStream counter = new CountingOutputStream();
    counter.byteCount = 0L;
    long size;
    try {
      final OutputStream realOut = this.out;
      // Everything the encoder writes through this context now goes to the counter.
      this.out = counter;
      try {
        encoder.encode(value, this);
      } finally {
        // Restored in finally so a throwing encoder cannot leave later writes going to the
        // counter.
        this.out = realOut;
      }

      size = counter.byteCount;
    } catch (Throwable e) {
      try {
        counter.close();
      } catch (Throwable e2) {
        e.addSuppressed(e2);
      }
      throw e;
    }
    counter.close();

    // With skipDefault, an empty nested message writes nothing, not even its tag.
    if (skipDefault && size == 0) {
      return;
    }

    // Key is tag << 3 | 2; for tag 3 that is 26, written as the single byte 0x1A.
    this.writeVarint32(getTag(field) << 3 | 2);
    this.writeVarint64(size);
    // Second pass, now writing to the real stream after the key and length.
    encoder.encode(value, this);
  }

  /**
   * Encoder used for every map entry that encodeObject writes.
   */
  public static final IgnoreEncoder ignoredEncoder = new IgnoreEncoder(1);
  /**
   * Each add overload turns default skipping on, so 0, 0.0, false, empty strings and null are left
   * out.
   */
  @Override
  public ObjectEncoderContext add(FieldDescriptor field, double value)
      throws IOException {
    encodeDouble(field, value, true);
    return this;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, long value)
      throws IOException {
    encodeLong(field, value, true);
    return this;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, int value)
      throws IOException {
    encodeInt(field, value, true);
    return this;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, boolean value)
      throws IOException {
    // Booleans become int 0 or 1 under the field's int encoding, so false is skipped.
    encodeInt(field, value ? 1 : 0, true);
    return this;
  }

  @Override
  public ObjectEncoderContext add(FieldDescriptor field, Object obj)
      throws IOException {
    encodeObject(field, obj, true);
    return this;
  }

  /**
   * Doubles always use wire type 1 with eight little-endian bytes, and intEncoding is ignored.
   * Because -0.0 == 0.0, negative zero is skipped as well.
   */
  public final void encodeDouble(FieldDescriptor field, double value, boolean skipDefault) throws IOException {
    if (skipDefault && value == 0.0D) {
      return;
    } else {
      this.writeVarint32(getTag(field) << 3 | 1);
      this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
    }
  }

  public final void encodeInt(FieldDescriptor field, int value, boolean skipDefault) throws IOException {
    if (skipDefault && value == 0) {
      return;
    } else {
      ProtobufAnnotation annotation = (ProtobufAnnotation) field.properties.get(ProtobufAnnotation.class);
      if (annotation == null) {
        throw new EncodingException("Field has no @Protobuf config");
      } else {
        ProtobufConfig config = (ProtobufConfig) annotation;
        int tag = config.tag;
        // The case number comes from IntEncodingSwitchMap for the encoding's ordinal. A case other
        // than 1 to 3 writes nothing, not even the key.
        switch (IntEncodingSwitchMap.$SwitchMap$com$google$firebase$encoders$proto$Protobuf$IntEncoding[config.intEncoding.ordinal()]) {
          case 1:
            // Varint and zig-zag both use wire type 0, so the key is just tag << 3; tag 2 gives
            // 0x10.
            this.writeVarint32(tag << 3);
            // Negative values take five bytes here; -1 is written as FF FF FF FF 0F.
            this.writeVarint32(value);
            break;
          case 2:
            // Zig-zag maps -1 to 1, 1 to 2 and -2 to 3, so values near zero stay short whatever
            // their sign.
            this.writeVarint32(tag << 3);
            // zig-zag encoding
            this.writeVarint32((value << 1) ^ (value >> 31));
            break;
          case 3:
            // Fixed encoding writes wire type 5 and four little-endian bytes.
            this.writeVarint32(tag << 3 | 5);
            this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
            break;
          default:
            break;
        }
      }
    }
  }

  public final void encodeLong(FieldDescriptor field, long value, boolean skipDefault) throws IOException {
    if (skipDefault && value == 0L) {
      return;
    } else {
      ProtobufAnnotation annotation = (ProtobufAnnotation) field.properties.get(ProtobufAnnotation.class);
      if (annotation == null) {
        throw new EncodingException("Field has no @Protobuf config");
      } else {
        ProtobufConfig config = (ProtobufConfig) annotation;
        int tag = config.tag;
        switch (IntEncodingSwitchMap.$SwitchMap$com$google$firebase$encoders$proto$Protobuf$IntEncoding[config.intEncoding.ordinal()]) {
          case 1:
            this.writeVarint32(tag << 3);
            // writeVarint64 uses up to ten bytes; -1 takes all ten.
            this.writeVarint64(value);
            break;
          case 2:
            this.writeVarint32(tag << 3);
            // zig-zag encoding
            this.writeVarint64((value >> 63) ^ (value << 1));
            break;
          case 3:
            // Fixed encoding for longs writes wire type 1 and eight little-endian bytes.
            this.writeVarint32(tag << 3 | 1);
            this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
            break;
          default:
            break;
        }
      }
    }
  }

  /**
   * Null is skipped whatever skipDefault says. The order of the instanceof tests matters: Double
   * and Float come before the general Number branch, which would send them through encodeLong and
   * drop the fraction.
   */
  public final void encodeObject(FieldDescriptor field, Object obj, boolean skipDefault) throws IOException {
    if (obj == null) {
      return;
    } else {
      if (obj instanceof CharSequence) {
        CharSequence string = (CharSequence) obj;
        if (skipDefault && string.length() == 0) {
          return;
        }

        this.writeVarint32(getTag(field) << 3 | 2);
        byte[] utf8Bytes = string.toString().getBytes(UTF_8);
        // The length is the UTF-8 byte count, not the character count; "é" is one char but two
        // bytes.
        this.writeVarint32(utf8Bytes.length);
        this.out.write(utf8Bytes);
      } else if (obj instanceof Collection) {
        // Each element is written as its own field with the same tag, with skipDefault false so
        // zeros and empty strings in the list are kept. An empty collection writes nothing.
        Iterator objAsCollection = ((Collection) obj).iterator();

        while (objAsCollection.hasNext()) {
          encodeObject(field, objAsCollection.next(), false);
        }
      } else if (obj instanceof Map) {
        // Each entry becomes one nested field under this field's tag, with skipDefault false, so
        // even an entry that encodes to nothing gets a key and a zero length.
        Iterator objAsMap = ((Map) obj).entrySet().iterator();

        while (objAsMap.hasNext()) {
          Map.Entry entry = (Map.Entry) objAsMap.next();
          this.encodeNested(ignoredEncoder, field, entry, false);
        }
      } else if (obj instanceof Double) {
        this.encodeDouble(field, (Double) obj, skipDefault);
      } else if (obj instanceof Float) {
        float floatValue = (Float) obj;
        if (skipDefault && floatValue == 0.0F) {
          return;
        }

        this.writeVarint32(getTag(field) << 3 | 5);
        this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(floatValue).array());
      } else if (obj instanceof Number) {
        // Other Number types, such as Integer or Long, are widened to long and use the field's
        // long encoding.
        this.encodeLong(field, ((Number) obj).longValue(), skipDefault);
      } else if (obj instanceof Boolean) {
        Boolean boolValue = (Boolean) obj;
        this.encodeInt(field, boolValue ? 1 : 0, skipDefault);
      } else if (obj instanceof byte[]) {
        byte[] bytes = (byte[]) obj;
        if (skipDefault && bytes.length == 0) {
          return;
        }

        this.writeVarint32(getTag(field) << 3 | 2);
        this.writeVarint32(bytes.length);
        this.out.write(bytes);
      } else {
        // Encoders registered for the exact class come first, object encoders before value
        // encoders; only then come enum handling and the fallback.
        ObjectEncoder nestedEncoder = (ObjectEncoder) this.objectEncoders.get(obj.getClass());
        if (nestedEncoder != null) {
          this.encodeNested(nestedEncoder, field, obj, skipDefault);
        } else {
          ValueEncoder valueEncoder = (ValueEncoder) this.valueEncoders.get(obj.getClass());
          if (valueEncoder != null) {
            ProtobufValueContext context = this.valueContext;
            // Reset so the value encoder writes exactly one value for this field with this call's
            // skip setting.
            context.encoded = false;
            context.descriptor = field;
            context.skipDefault = skipDefault;
            valueEncoder.encode(obj, context);
          } else if (obj instanceof EnumLite) {
            // Enums use their number, or their ordinal, always with skipping on, so the constant
            // equal to 0 is left out whatever skipDefault says.
            this.encodeInt(field, ((EnumLite) obj).getNumber(), true);
          } else if (obj instanceof Enum) {
            this.encodeInt(field, ((Enum) obj).ordinal(), true);
          } else {
            // Anything without a registered encoder is written as a nested message through
            // fallbackEncoder.
            this.encodeNested(this.fallbackEncoder, field, obj, skipDefault);
          }
        }
      }
    }
  }

  /**
   * Writes seven bits per byte, low bits first, and sets the high bit on every byte but the last;
   * 300 becomes AC 02.
   */
  public final void writeVarint32(int value) throws IOException {
    while ((value & ~0x7F) != 0) {
      out.write((value & 0x7F) | 0x80);
      // The shift is unsigned so a negative value reaches zero after five bytes; a signed shift
      // would stay at -1 and never end the loop.
      value >>>= 7;
    }
    out.write(value & 0x7F);
  }

  public final void writeVarint64(long value) throws IOException {
    while ((value & ~0x7FL) != 0) {
      // Casting to int before masking keeps the low seven bits; the higher bits are handled by
      // later passes of the loop.
      out.write((((int) value) & 0x7F) | 0x80);
      value >>>= 7;
    }
    out.write(((int) value) & 0x7F);
  }

  static {
    // Descriptors for the key (tag 1) and value (tag 2) of a map entry.
    ProtobufConfigBuilder keyConfig = ProtobufConfigBuilder.builder();
    // Tag 1, named "key", is the first field of a map entry.
    keyConfig.tag = 1;
    HashMap keyProperties =
        androidx.privacysandbox.ads.adservices.java.internal.a_2.s(ProtobufAnnotation.class, keyConfig.build());
    INT_DUMMY_FIELD =
        new FieldDescriptor("key", androidx.privacysandbox.ads.adservices.java.internal.a_2.u(keyProperties));

    ProtobufConfigBuilder valueConfig = ProtobufConfigBuilder.builder();
    // Tag 2, named "value", is the second field of a map entry.
    valueConfig.tag = 2;
    HashMap valueProperties =
        androidx.privacysandbox.ads.adservices.java.internal.a_2.s(ProtobufAnnotation.class, valueConfig.build());
    LONG_DUMMY_FIELD =
        new FieldDescriptor("value", androidx.privacysandbox.ads.adservices.java.internal.a_2.u(valueProperties));
  }
}
