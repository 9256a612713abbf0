/*
 * Reads a zip archive from a single InputStream, rewinding it to the start for every pass because
 * ZipInputStream only moves forward. open lists the entry names in archive order, reads the
 * container attributes from the .meta entry and then hides that entry. getContainerEntry rescans
 * from the start until it reaches the named entry, decodes its attributes from the extra field and
 * copies its data into memory. The caller's stream must support mark and reset, and it stays open
 * until close.
 */
package com.qualara.utilities.container;

import com.qualara.utilities.container.Entry.ReadEntry;
import com.qualara.utilities.container.exceptions.ContainerException;
import com.qualara.utilities.container.exceptions.ContainerException.Reason;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipContainerStream implements Closeable {
	
	private String name;

	private InputStream inputStream;
	
	private Map<String, ZipEntry> entries;
	private ContainerMetaData metaData;
	private ContainerMetaData extraMetaData;

	/**
	 * The mark pins the start that every rewind returns to; a limit of Integer.MAX_VALUE keeps the
	 * mark valid however much is read.
	 */
	public ZipContainerStream(InputStream in) {
		this.entries = new LinkedHashMap<String, ZipEntry>();
		this.inputStream = in;
		inputStream.mark(Integer.MAX_VALUE);
	}
	
	@Override
	public void close() {
		try {
			inputStream.close();
			this.metaData = null;
			this.entries.clear();
		} catch (IOException e) {
			throw new ContainerException(Reason.CANNOT_CLOSE_CONTAINER, e);
		}
	}

	public void open() {
		try {
			// The wrapper from rewind ignores close, so zis.close() below leaves the caller's
			// stream open.
			ZipInputStream zis = new ZipInputStream(rewind());
			entries = new LinkedHashMap<String, ZipEntry>();
			ZipEntry zipEntry = null;
			while ((zipEntry = zis.getNextEntry()) != null) {
				entries.put(zipEntry.getName(), zipEntry);
			}
			zis.close();
			// If there is no .meta entry, metaData and name stay null.
			readMetaData();
			entries.remove(".meta");
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_OPEN_CONTAINER, e);
		}
	}

	public String getName() {
		return name;
	}

	public ContainerMetaData getMetaData() {
		return metaData;
	}

	public ReadEntry getContainerEntry(final String key) {
		try {
			ZipInputStream zis = new ZipInputStream(rewind());
			ZipEntry zipEntry = getZipEntry(zis, key);
			if (zipEntry == null)
				return null;
			ContainerMetaData attrs = new ContainerMetaData();
			if (zipEntry.getExtra() != null)
				attrs.fromExtra(zipEntry.getExtra());
			attrs = supplementMetaData(key, attrs);
			int read = 0;
			final byte[] buffer = new byte[4096];
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads the current entry to its end; ZipInputStream returns -1 at the entry boundary.
			while (read > -1) {
				read = zis.read(buffer);
				if (read > -1)
					baos.write(buffer, 0, read);
			}
			zis.close();
			final ByteArrayInputStream bais = new ByteArrayInputStream(
					baos.toByteArray());
			// getData returns the same in-memory stream on each call, so each ReadEntry's bytes
			// can be consumed only once.
			return new ReadEntry(zipEntry.getName(), attrs) {
				@Override
				public InputStream getData() {
					return bais;
				}
			};
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_READ_ENTRY, e);
		}
	}
	
	/**
	 * Hook for subclasses to add or replace the attributes of each entry read; the default keeps
	 * them as decoded.
	 */
	protected ContainerMetaData supplementMetaData(String entryName, ContainerMetaData attrs) { return attrs; }

	private ZipEntry getZipEntry(ZipInputStream zis, String key) {
		ZipEntry zipEntry = null;
		try {
			ZipEntry ze;
			while ((ze = zis.getNextEntry()) != null) {
				if (ze.getName().equals(key)) {
					zipEntry = ze;
					break;
				}
					
			}
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_READ_ENTRY, e);
		}
		return zipEntry;
	}
	
	public ReadEntry getContainerEntryByMimeType(String mimeType)
	{
		for (String entry : getEntriesSet())
		{
			// Each candidate is found by a fresh scan and its data is fully buffered, so a search
			// can read every entry; the first match in archive order wins.
			ReadEntry c = getContainerEntry(entry);
			ContainerMetaData metaData = c.getMetaData();
			String mt = metaData.getAttribute("mime-type");
			if (mt != null && mt.equals(mimeType))
				return c;
		}
		return null;
	}

	public Set<String> getEntriesSet() {
		return entries.keySet();
	}

	/**
	 * The container's bytes from the start.
	 */
	public InputStream asInputStream() {
		try {
			return rewind();
		} catch (IOException e) {
			throw new ContainerException(Reason.CANNOT_OPEN_CONTAINER, e);
		}
	}

	/**
	 * Resets the stream to its start. Closing the returned stream leaves the caller's stream open.
	 */
	private InputStream rewind() throws IOException {
		inputStream.reset();
		return new FilterInputStream(inputStream) {
			@Override
			public void close() {
			}
		};
	}
	
	private void readMetaData()
	{
		ReadEntry meta = getContainerEntry(".meta");
		if (meta != null)
		{
			ContainerMetaData readMetaData = new ContainerMetaData();
			readMetaData.fromBinary(new DataInputStream(meta.getData()));
			// extraMetaData comes second, so its values override the .meta values on shared keys.
			this.metaData = new ContainerMetaData(readMetaData, extraMetaData == null ? new ContainerMetaData() : extraMetaData);
			this.name = metaData.getAttribute("name");
		}
	}

}
