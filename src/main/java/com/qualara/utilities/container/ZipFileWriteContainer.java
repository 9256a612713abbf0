/*
 * Writes a new zip file at location/name, one entry at a time, through a single ZipOutputStream.
 * The constructor builds the container attributes, which open writes first as the .meta entry.
 * createContainerEntry then starts each further entry, with its attributes in the extra field.
 * close finishes the zip, and asReadable passes the written file and the same attributes to a
 * ZipFileReadContainer.
 */
package com.qualara.utilities.container;

import com.qualara.utilities.container.exceptions.ContainerException;
import com.qualara.utilities.container.exceptions.ContainerException.Reason;
import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.io.IOUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileWriteContainer implements Closeable {

	private String name;
	private File file;
	private ZipOutputStream out;
	private String location;
	private ContainerMetaData metaData;
	private boolean isOpen = false;

	/**
	 * The name attribute goes in first, so a name in metaData replaces it; with null metaData no
	 * attributes are kept and no .meta entry is written.
	 */
	public ZipFileWriteContainer(String name, String location, ContainerMetaData metaData) {
		this.name = name;
		this.location = location;
		Map<String, String> attrs = new HashMap<String, String>();
		attrs.put("name", name);
		if (metaData != null) {
			for (Tuple2<String, String> t : metaData)
				attrs.put(t._1(), t._2());
			this.metaData = new ContainerMetaData(attrs);
		}
	}

	public void open() {
		try {
			// FileOutputStream replaces any existing file of that name.
			new File(location).mkdirs();
			file = new File(location + "/" + name);
			out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			if (this.metaData != null)
				writeContainerMeta();
			// Set only after the file and the .meta entry exist, so a failure leaves isOpen false.
			isOpen = true;
		} catch (FileNotFoundException e) {
			throw new ContainerException(Reason.CANNOT_OPEN_CONTAINER, location, e);
		}
	}
	
	private void writeContainerMeta() {
		// .meta is written ahead of every caller entry; closing its stream ends that entry.
		OutputStream out = createContainerEntry(new Entry(".meta"));
		try {
			metaData.toBinary(new DataOutputStream(out));
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_WRITE_META, e);
		} finally {
			IOUtils.close(out);
		}
	}

	/**
	 * Entries go one after another into a single zip stream. Closing the returned stream ends only
	 * the entry, not the zip. Attributes whose binary form exceeds 65531 bytes cannot fit the
	 * extra field, beside the block's 4-byte header, and end in CANNOT_WRITE_ENTRY.
	 */
	public OutputStream createContainerEntry(final Entry entry) {
		try {
			ZipEntry ze = new ZipEntry(entry.getName());
			ze.setExtra(entry.getMetaData().toExtra());
			// ZipOutputStream closes any still-open entry when the next one starts, so only one
			// returned stream can be written at a time.
			out.putNextEntry(ze);
			return new OutputStream() {
				@Override
				public void write(int b) throws IOException {
					out.write(b);
				}
				@Override
				public void write(byte[] b, int off, int len) throws IOException {
					out.write(b, off, len);
				}
				@Override
				public void close() throws IOException {
					out.closeEntry();
				}
			};
		} catch (Exception e) {
			throw new ContainerException(Reason.CANNOT_WRITE_ENTRY, entry == null ? "" : entry.getName(), e);
		}
	}

	public void close() {
		if (out != null) {
			try {
				// Closing the ZipOutputStream writes the central directory, which a reader needs
				// to list the entries.
				out.close();
			} catch (IOException e) {
				throw new ContainerException(Reason.CANNOT_CLOSE_CONTAINER, e);
			}
		}
		isOpen = false;
	}

	public String getName() {
		return name;
	}

	/**
	 * Requires open to have run first, because file is set there.
	 */
	public ZipFileReadContainer asReadable() {
		return new ZipFileReadContainer(file.getAbsolutePath(), metaData);
	}
	
	public String getFileLocation() {
		// Returns the folder, not the file path that ZipFileReadContainer.getFileLocation returns.
		return this.location;
	}

	public boolean isOpen() {
		return isOpen;
	}

}
