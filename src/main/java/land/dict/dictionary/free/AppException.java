/*
 * Checked exception that can carry an optional message.
 */
package land.dict.dictionary.free;

public class AppException extends Exception
{
    public AppException()
    {
    }

    public AppException(String message)
    {
        super(message);
    }
}
