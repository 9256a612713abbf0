/*
 * Reads a zip file on disk through ZipFile, which gives direct access to any entry. open indexes
 * the entries by name in file order, merges the .meta entry's attributes with any attributes
 * passed to the constructor, and then drops .meta from the index. Entry attributes come from each
 * entry's extra field. Entry data streams are opened lazily from the shared ZipFile, so getData
 * works only between open and close.
 */
package com.qualara.utilities.container;

import com.qualara.utilities.container.Entry.ReadEntry;
import com.qualara.utilities.container.exceptions.ContainerException;
import com.qualara.utilities.container.exceptions.ContainerException.Reason;
import com.qualara.utilities.io.IOUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileReadContainer implements Closeable {

	private File file;
	private ZipFile zipFile;
	private Map<String, ZipEntry> entries;
	private ContainerMetaData metaData;
	private ContainerMetaData extraMetaData;

	public ZipFileReadContainer(String location) {
		this.entries = new LinkedHashMap<String, ZipEntry>();
		file = new File(location);
	}
	
	/**
	 * metaData starts as the passed attributes, so getName and getContainerMetaData answer before
	 * open, or when the file has no .meta entry.
	 */
	public ZipFileReadContainer(String location, ContainerMetaData extraMetaData) {
		this.entries = new LinkedHashMap<String, ZipEntry>();
		file = new File(location);
		this.extraMetaData = extraMetaData;
		this.metaData = extraMetaData;
	}
	
	public String getFileLocation() {
		return file.getAbsolutePath();
	}

	public void open() {
		try {
			zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> en = zipFile.entries();
			entries = new LinkedHashMap<String, ZipEntry>();
			while (en.hasMoreElements()) {
				ZipEntry next = en.nextElement();
				entries.put(next.getName(), next);
			}
			readMetaData();
			// This removal must follow readMetaData, which finds .meta through this same index.
			entries.remove(".meta");
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_OPEN_CONTAINER, file.getAbsolutePath(), e);
		}
	}
	
	private void readMetaData()
	{
		ReadEntry meta = getContainerEntry(".meta");
		if (meta != null)
		{
			ContainerMetaData readMetaData = new ContainerMetaData();
			InputStream data = meta.getData();
			try {
				readMetaData.fromBinary(new DataInputStream(data));
			} finally {
				IOUtils.close(data);
			}
			// The passed attributes come last and so win on a shared key: .meta name=a with passed
			// name=b gives name=b.
			this.metaData = new ContainerMetaData(readMetaData, extraMetaData == null ? new ContainerMetaData() : extraMetaData);
		}
	}

	@Override
	public void close() {
		try {
			if (zipFile != null)
				zipFile.close();
			this.metaData = null;
			this.entries.clear();
		} catch (IOException e) {
			throw new ContainerException(Reason.CANNOT_CLOSE_CONTAINER, file.getAbsolutePath(), e);
		}
	}

	public ReadEntry getContainerEntry(final String key) {
		final ZipEntry zipEntry = entries.get(key);
		if (zipEntry != null) {
			ContainerMetaData attrs = new ContainerMetaData();
			byte[] extra = zipEntry.getExtra();
			if (extra != null)
				attrs.fromExtra(extra);
			return new ReadEntry(zipEntry.getName(), attrs) {
				@Override
				public InputStream getData() {
					try {
						return new InputStream() {
							// Each getData call opens a new stream at the entry start; closing it
							// closes only that entry's stream, not the ZipFile.
							InputStream zis = zipFile.getInputStream(zipEntry);
							@Override
							public int read() throws IOException {
								return zis.read();
							}
							@Override
							public int read(byte bytes[], int off, int len) throws IOException {
						        return zis.read(bytes, off, len);
						    }
							@Override
							public void close() {
								IOUtils.close(zis);
							}
						};
					} catch (Exception e) {
						throw new ContainerException(Reason.CANNOT_READ_ENTRY, key, e);
					}
				}
			};
		}
		return null;
	}
	
	public String getName() {
		return metaData != null ? metaData.getAttribute("name") : null;
	}

	public ContainerMetaData getContainerMetaData() {
		return metaData;
	}

	public Set<String> getEntriesSet() {
		return entries.keySet();
	}

	public InputStream asInputStream() {
		try {
			// Opens the file separately from zipFile, so it works without open; the caller must
			// close the returned stream.
			return new BufferedInputStream(new FileInputStream(file));
		} catch (FileNotFoundException e) {
			throw new ContainerException(Reason.CANNOT_OPEN_CONTAINER, file.getAbsolutePath(), e);
		}
	}

	public ReadEntry getContainerEntryByMimeType(String mimeType)
	{
		for (String entry : getEntriesSet())
		{
			ReadEntry c = getContainerEntry(entry);
			// Only attributes are checked here; no entry data is read, because getData is lazy.
			ContainerMetaData metaData = c.getMetaData();
			String mt = metaData.getAttribute("mime-type");
			if (mt != null && mt.equals(mimeType))
				return c;
		}
		return null;
	}

}
