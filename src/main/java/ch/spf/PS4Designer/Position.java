package ch.spf.PS4Designer;

//Diese Interface muss von den Objekten implementiert werden, welche
//eine bestimmte Position in der Zeichnungsfläche aufweisen.
public interface Position
{
  public float getXPosition();
  public float getYPosition();
  /**
   * Connections draw to and hit-test against the centre coordinates, not the top-left ones.
   */
  public float getXCentrePosition();
  public float getYCentrePosition();
}
