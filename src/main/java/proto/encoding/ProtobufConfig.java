/*
 * Holds a protobuf field tag and integer encoding as an annotation-typed value.
 * ProtobufDataEncoder reads it from a field descriptor's properties under the ProtobufAnnotation
 * key.
 */
package proto.encoding;

import com.google.firebase.encoders.proto.Protobuf;

public final class ProtobufConfig implements ProtobufAnnotation {

  public final int tag;
  public final Protobuf.IntEncoding intEncoding;

  public ProtobufConfig(int tag, Protobuf.IntEncoding intEncoding) {
    this.tag = tag;
    this.intEncoding = intEncoding;
  }

  @Override
  public Class annotationType() {
    return ProtobufAnnotation.class;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof ProtobufAnnotation)) {
      return false;
    }
    ProtobufConfig other = (ProtobufConfig) o;
    // Two configs are equal only when both tag and encoding match; intEncoding must be non-null.
    return tag == other.tag && intEncoding.equals(other.intEncoding);
  }

  // Annotation hash code: sum of (127 * memberName.hashCode()) ^ memberValue.hashCode().
  @Override
  public int hashCode() {
    return (0xde0d66 ^ tag) + (intEncoding.hashCode() ^ 0x79ad669e);
  }

  @Override
  public String toString() {
    return "@"
        + "com.google.firebase.encoders.proto.Protobuf"
        + "(tag="
        + tag
        + "intEncoding="
        + intEncoding
        + ")";
  }
}
