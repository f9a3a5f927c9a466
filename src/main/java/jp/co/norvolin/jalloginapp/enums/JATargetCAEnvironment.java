/*
 * Lists the four CA environments the SDK can target; LoginStorage looks up each one's login host.
 */
package jp.co.norvolin.jalloginapp.enums;

/**
 * 接続先CA環境
 */
public enum JATargetCAEnvironment {
    DEV1,
    DEV2,
    STG,
    PRODUCTION
}
