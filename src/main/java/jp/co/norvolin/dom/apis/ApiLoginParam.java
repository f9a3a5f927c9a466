/*
 * Login credentials whose id is left-padded with zeros to at least nine characters; the password
 * is stored unchanged.
 */
package jp.co.norvolin.dom.apis;

public class ApiLoginParam {
    public final String id;
    public final String password;

    public ApiLoginParam(String id, String password) {
        StringBuilder builder = new StringBuilder();
        builder.append(id);
        // Example: 12345 becomes 000012345, and ids of nine or more characters are kept as they
        // are.
        while(builder.toString().length() < 9) {
            builder.insert(0, "0");
        }
        this.id = builder.toString();
        this.password = password;
    }
}
