/*
 * Mutable pair of the login pattern in force and the list of patterns the device supports, filled
 * through setters. Both fields stay null until set, and the list is stored and returned as passed.
 */
package jp.co.norvolin.jalloginapp.data;

import java.util.List;

import jp.co.norvolin.jalloginapp.enums.JALoginPattern;

/**
 * ログインパターン: the current pattern and the patterns this device can use.
 */
public class LoginPattern {
    private JALoginPattern current;
    private List<JALoginPattern> availables;

    public JALoginPattern getCurrent() {
        return current;
    }

    public void setCurrent(JALoginPattern current) {
        this.current = current;
    }

    public List<JALoginPattern> getAvailables() {
        return availables;
    }

    public void setAvailables(List<JALoginPattern> availables) {
        this.availables = availables;
    }
}
