package com.qualara.utilities.container;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.utilities.container.Entry.ReadEntry;
import com.qualara.utilities.container.exceptions.ContainerException;
import com.qualara.utilities.functional.Tuple2;
import com.qualara.utilities.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipContainerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static ContainerMetaData attr(String name, String value) {
		return new ContainerMetaData(new Tuple2<String, String>(name, value));
	}

	private static String text(InputStream in) throws IOException {
		return new String(IOUtils.toRawBytes(in), "UTF-8");
	}

	private static void put(ZipFileWriteContainer w, Entry entry, String data) throws IOException {
		OutputStream out = w.createContainerEntry(entry);
		out.write(data.getBytes("UTF-8"));
		out.close();
	}

	private ZipFileWriteContainer write() throws IOException {
		ZipFileWriteContainer w = new ZipFileWriteContainer("box.zip", tmp.getRoot().getPath() + "/out", attr("owner", "qa"));
		w.open();
		put(w, new Entry("a.txt", attr("mime-type", "text/plain")), "alpha");
		put(w, new Entry("b.bin"), "beta");
		w.close();
		return w;
	}

	private static void assertReason(String reason, Throwable e) {
		assertTrue(e.getMessage(), e instanceof ContainerException && e.getMessage().startsWith(reason));
	}

	@Test
	public void fileContainerReadsBack() throws IOException {
		write();
		ZipFileReadContainer r = new ZipFileReadContainer(tmp.getRoot().getPath() + "/out/box.zip");
		r.open();
		assertEquals("box.zip", r.getName());
		assertEquals("qa", r.getContainerMetaData().getAttribute("owner"));
		assertEquals(Arrays.asList("a.txt", "b.bin"), new ArrayList<String>(r.getEntriesSet()));
		ReadEntry a = r.getContainerEntry("a.txt");
		assertEquals("alpha", text(a.getData()));
		assertEquals("text/plain", a.getMetaData().getAttribute("mime-type"));
		assertEquals("beta", text(r.getContainerEntry("b.bin").getData()));
		assertEquals("a.txt", r.getContainerEntryByMimeType("text/plain").getName());
		assertNull(r.getContainerEntryByMimeType("image/png"));
		assertNull(r.getContainerEntry("missing"));
		r.close();
	}

	@Test
	public void streamContainerReadsBack() throws IOException {
		ZipFileReadContainer readable = write().asReadable();
		readable.open();
		assertEquals("box.zip", readable.getName());
		ZipContainerStream s = new ZipContainerStream(readable.asInputStream());
		s.open();
		assertEquals("box.zip", s.getName());
		assertEquals("qa", s.getMetaData().getAttribute("owner"));
		assertEquals(Arrays.asList("a.txt", "b.bin"), new ArrayList<String>(s.getEntriesSet()));
		assertEquals("beta", text(s.getContainerEntry("b.bin").getData()));
		ReadEntry a = s.getContainerEntryByMimeType("text/plain");
		assertEquals("alpha", text(a.getData()));
		assertEquals("text/plain", a.getMetaData().getAttribute("mime-type"));
		assertNull(s.getContainerEntry("missing"));
		assertArrayEquals(IOUtils.toRawBytes(new FileInputStream(readable.getFileLocation())), IOUtils.toRawBytes(s.asInputStream()));
		assertEquals("alpha", text(s.getContainerEntry("a.txt").getData()));
		s.close();
		readable.close();
	}

	@Test
	public void attributesUpToTheExtraFieldLimit() throws IOException {
		char[] big = new char[65518];
		Arrays.fill(big, 'x');
		ZipFileWriteContainer w = new ZipFileWriteContainer("big.zip", tmp.getRoot().getPath(), null);
		w.open();
		put(w, new Entry("fits", attr("k", new String(big))), "1");
		try {
			w.createContainerEntry(new Entry("too-big", attr("k", new String(big) + "x")));
			fail();
		} catch (ContainerException e) {
			assertReason("CANNOT_WRITE_ENTRY: too-big", e);
		}
		w.close();
		ZipFileReadContainer r = w.asReadable();
		r.open();
		assertNull(r.getName());
		assertEquals(Arrays.asList("fits"), new ArrayList<String>(r.getEntriesSet()));
		assertEquals(big.length, r.getContainerEntry("fits").getMetaData().getAttribute("k").length());
		r.close();
	}

	@Test
	public void badContainersFail() throws IOException {
		try {
			new ZipFileReadContainer(tmp.getRoot().getPath() + "/none.zip").open();
			fail();
		} catch (ContainerException e) {
			assertReason("CANNOT_OPEN_CONTAINER", e);
		}
		File corrupt = tmp.newFile("corrupt.zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(corrupt));
		ZipEntry ze = new ZipEntry("x");
		// One attribute block that promises five pairs and holds none.
		ze.setExtra(new byte[] { 0x43, 0x51, 4, 0, 0, 0, 0, 5 });
		zos.putNextEntry(ze);
		zos.closeEntry();
		zos.close();
		ZipFileReadContainer r = new ZipFileReadContainer(corrupt.getPath());
		r.open();
		try {
			r.getContainerEntry("x");
			fail();
		} catch (ContainerException e) {
			assertReason("CANNOT_READ_META", e);
		}
		ZipContainerStream s = new ZipContainerStream(r.asInputStream());
		s.open();
		try {
			s.getContainerEntry("x");
			fail();
		} catch (ContainerException e) {
			assertReason("CANNOT_READ_ENTRY", e);
			assertReason("CANNOT_READ_META", e.getCause());
		}
		r.close();
	}
}
