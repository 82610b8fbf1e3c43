package de.lessvoid.nifty.input;

/**
 * Represents the current Mouse Input.
 */
public class NiftyMouseInputEvent {

  /**
   * Mouse X Pos.
   */
  private int mouseX;

  /**
   * Mouse Y Pos.
   */
  private int mouseY;

  /**
   * Mouse Wheel.
   */
  private int mouseWheel;

  /**
   * Mouse Button 0 down flag.
   */
  private boolean button0Down;

  /**
   * Mouse Button 0 initial down flag.
   */
  private boolean button0InitialDown;

  /**
   * Mouse Button 0 release flag.
   */
  private boolean button0Release;

  /**
   * Mouse Button 1 down flag.
   */
  private boolean button1Down;

  /**
   * Mouse Button 1 initial down flag.
   *
   * @see #button0InitialDown
   */
  private boolean button1InitialDown;

  /**
   * Mouse Button 1 release flag.
   *
   * @see #button0Release
   */
  private boolean button1Release;

  /**
   * Mouse Button 2 down flag.
   */
  private boolean button2Down;

  /**
   * Mouse Button 2 initial down flag.
   *
   * @see #button0InitialDown
   */
  private boolean button2InitialDown;

  /**
   * Mouse Button 2 release flag.
   *
   * @see #button0Release
   */
  private boolean button2Release;

  /**
   * Initialize all values in this event.
   * @param newMouseX mouse x pos
   * @param newMouseY mouse y pos
   * @param newMouseWheel mouse wheel
   * @param newButton0Down mouse button 0 down state
   * @param newButton1Down mouse button 1 down state
   * @param newButton2Down mouse button 2 down state
   */
  public void initialize(
      final int newMouseX,
      final int newMouseY,
      final int newMouseWheel,
      final boolean newButton0Down,
      final boolean newButton1Down,
      final boolean newButton2Down) {
    // Every field is overwritten, so one instance can be refilled for each event without keeping
    // stale values.
    this.mouseX = newMouseX;
    this.mouseY = newMouseY;
    this.mouseWheel = newMouseWheel;

    // Down flags hold the current state passed in. Whether a press or release just happened is
    // kept separately in the flags below.
    this.button0Down = newButton0Down;
    // Initial-down and release flags always start false here and only the setters raise them. They
    // must be set after initialize, because a value set before it is lost.
    this.button0InitialDown = false;
    this.button0Release = false;

    this.button1Down = newButton1Down;
    this.button1InitialDown = false;
    this.button1Release = false;

    this.button2Down = newButton2Down;
    this.button2InitialDown = false;
    this.button2Release = false;
  }

  /**
   * @return the mouseX
   */
  public int getMouseX() {
    return mouseX;
  }

  /**
   * @return the mouseY
   */
  public int getMouseY() {
    return mouseY;
  }

  /**
   * @return the mouseWheel
   */
  public int getMouseWheel() {
    return mouseWheel;
  }

  /**
   * @return the button0Down
   */
  public boolean isButton0Down() {
    return button0Down;
  }

  /**
   * @return the button1Down
   */
  public boolean isButton1Down() {
    return button1Down;
  }

  /**
   * @return the button2Down
   */
  public boolean isButton2Down() {
    return button2Down;
  }

  /**
   * @return the button0InitialDown
   */
  public boolean isButton0InitialDown() {
    return button0InitialDown;
  }

  /**
   * @param newButton0InitialDown the button0InitialDown to set
   */
  public void setButton0InitialDown(final boolean newButton0InitialDown) {
    // A later initialize clears this again. The same holds for buttons 1 and 2.
    this.button0InitialDown = newButton0InitialDown;
  }

  /**
   * @return the button1InitialDown
   */
  public boolean isButton1InitialDown() {
    return button1InitialDown;
  }

  /**
   * @param newButton1InitialDown the button1InitialDown to set
   */
  public void setButton1InitialDown(final boolean newButton1InitialDown) {
    this.button1InitialDown = newButton1InitialDown;
  }

  /**
   * @return the button2InitialDown
   */
  public boolean isButton2InitialDown() {
    return button2InitialDown;
  }

  /**
   * @param newButton2InitialDown the button2InitialDown to set
   */
  public void setButton2InitialDown(final boolean newButton2InitialDown) {
    this.button2InitialDown = newButton2InitialDown;
  }

  /**
   * @return the button0Release
   */
  public boolean isButton0Release() {
    return button0Release;
  }

  /**
   * @param newButton0Release the button0Release to set
   */
  public void setButton0Release(final boolean newButton0Release) {
    // A later initialize clears this again. The same holds for buttons 1 and 2.
    this.button0Release = newButton0Release;
  }

  /**
   * @return the button1Release
   */
  public boolean isButton1Release() {
    return button1Release;
  }

  /**
   * @param newButton1Release the button1Release to set
   */
  public void setButton1Release(final boolean newButton1Release) {
    this.button1Release = newButton1Release;
  }

  /**
   * @return the button2Release
   */
  public boolean isButton2Release() {
    return button2Release;
  }

  /**
   * @param newButton2Release the button2Release to set
   */
  public void setButton2Release(final boolean newButton2Release) {
    this.button2Release = newButton2Release;
  }

  @Override
  public String toString() {
    // Fields appear as position, wheel, the down flags, the initial-down flags, then the release
    // flags, e.g. "mouseX = 10, mouseY = 20, mouseWheel = 0, button0Down = true, ...". The last
    // pair has no trailing separator.
    return new StringBuilder()
        .append("mouseX = ").append(this.mouseX).append(", ")
        .append("mouseY = ").append(this.mouseY).append(", ")
        .append("mouseWheel = ").append(this.mouseWheel).append(", ")
        .append("button0Down = ").append(this.button0Down).append(", ")
        .append("button1Down = ").append(this.button1Down).append(", ")
        .append("button2Down = ").append(this.button2Down).append(", ")
        .append("button0InitialDown = ").append(this.button0InitialDown).append(", ")
        .append("button1InitialDown = ").append(this.button1InitialDown).append(", ")
        .append("button2InitialDown = ").append(this.button2InitialDown).append(", ")
        .append("button0Release = ").append(this.button0Release).append(", ")
        .append("button1Release = ").append(this.button1Release).append(", ")
        .append("button2Release = ").append(this.button2Release).toString();
  }
}
