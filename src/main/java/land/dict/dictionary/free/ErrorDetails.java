package land.dict.dictionary.free;

/**
 * Result of a dictionary or billing operation: a response code (0 is success) and its message.
 */
public class ErrorDetails {
    int response;
    String message;

    public ErrorDetails(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Only 0 counts as success; every other code, negative ones included, is a failure.
     */
    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // For example, message "Success" with response 0 gives "Success (response: 0)".
        return message + " (response: " + response + ")";
    }
}
