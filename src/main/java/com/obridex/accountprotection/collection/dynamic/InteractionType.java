/*
 * Three kinds of user interaction: click, touch and input.
 */
package com.obridex.accountprotection.collection.dynamic;

public enum InteractionType {
    Click,
    Touch,
    Input;
}
