/*
 * Holds one string identifier, "jmb_member", read through the public identifier field.
 */
package jp.co.norvolin.dom.enums;

/**
 * DBに保存時にカラムエイリアスとして使用するプロパティ
 */
public enum JmbMemberEnum {
    JMB_MEMBER("jmb_member");

    private JmbMemberEnum(String identifier) {
        this.identifier = identifier;
    }

    public final String identifier;

}
