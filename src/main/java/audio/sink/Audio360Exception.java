/*
 * Exception carrying only a message, passed unchanged to its superclass constructor.
 */
package audio.sink;

public final class Audio360Exception extends oo0O0o.O0o0oOO.o0o0OO.o0o0OO.oO0OOO.o0oo0O_2 {

  public Audio360Exception(String msg) {
    super(msg);
  }

}
