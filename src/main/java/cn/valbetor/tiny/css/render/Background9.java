package cn.valbetor.tiny.css.render;

/**
 * Has no fields or methods; it serves only as the type getBackground9 returns.
 */
public class Background9 {
}
