/*
 * Checked exception carrying an ErrorDetails value whose message becomes its own; the constructors
 * taking an error number and message build that value, optionally chaining a cause.
 */
package land.dict.dictionary.free;

//
// Dictionary exception class
//

public class DictionaryException extends Exception {
	ErrorDetails	error;
	
	public DictionaryException(ErrorDetails errorValue) {
		this(errorValue, null);
	}
	
	public DictionaryException(int errnum, String message) {
		this(new ErrorDetails(errnum, message));
	}
	
	public DictionaryException(ErrorDetails errorValue, Exception e) {
		super(errorValue.getMessage(), e);
		error = errorValue;
	}
	
	public DictionaryException(int errnum, String message, Exception e) {
		this(new ErrorDetails(errnum, message), e);
	}
	
	public ErrorDetails getError() {
		return error;
	}
}
