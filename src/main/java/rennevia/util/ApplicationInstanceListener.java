package rennevia.util;

/**
 * Callback for the running instance when another start is attempted.
 */
public interface ApplicationInstanceListener
{
	/**
	* This method is called in current instance when there is a try to start another instance.
	*/
	public void newInstanceCreated();
}
