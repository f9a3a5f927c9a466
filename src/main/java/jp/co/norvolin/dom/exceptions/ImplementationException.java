/*
 * Unchecked exception whose four constructors pass an optional message and cause straight to
 * RuntimeException, so callers need not declare it.
 */
package jp.co.norvolin.dom.exceptions;

public class ImplementationException extends RuntimeException {
	public ImplementationException()
	{
		super();
	}

	public ImplementationException(String message)
	{
		super(message);
	}

	public ImplementationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ImplementationException(Throwable cause)
	{
		super(cause);
	}
}
