package com.qualara.utilities.container.exceptions;

/**
 * A container or one of its entries could not be opened, read, written or closed. The message
 * names the reason, then the detail.
 */
public class ContainerException extends RuntimeException {

	public enum Reason {
		CANNOT_OPEN_CONTAINER, CANNOT_CLOSE_CONTAINER, CANNOT_READ_ENTRY, CANNOT_WRITE_ENTRY, CANNOT_READ_META, CANNOT_WRITE_META
	}

	public ContainerException(Reason reason, Throwable cause) {
		super(reason.name(), cause);
	}

	public ContainerException(Reason reason, String detail, Throwable cause) {
		super(reason + ": " + detail, cause);
	}
}
