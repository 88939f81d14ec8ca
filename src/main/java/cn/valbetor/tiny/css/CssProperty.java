/*
 * Empty type used as the declared result of Declaration.getCSSProperty.
 */
package cn.valbetor.tiny.css;

public class CssProperty {
}
