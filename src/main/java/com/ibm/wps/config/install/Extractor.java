package com.ibm.wps.config.install;

import com.ibm.wps.config.ConfigEngineUtils;
import com.ibm.wps.config.StringHelper;
import com.ibm.wps.config.utils.LogContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * This class extracts the given zip (or jar) file into the target directory.
 */

public class Extractor {

	public static Logger log = LogContainer.getLogger(Extractor.class);

	File m_sourceFile;

	File m_targetDir;

	ExtractorListener m_listener;

	// How many bytes we need to extract
	long m_totalLength;

	// How many bytes we have extracted
	long m_copyCount;

	boolean m_silent;

	/**
	 * If this is true we do not extract any files under META-INF.
	 */
	boolean m_skipMeta;

	/**
	 * Creates an extractor that reports progress through a
	 * DefaultProgressListener.
	 */
	public Extractor(File sourceFile, File targetDir) {
		// An inner class instance needs a finished outer instance, and this() arguments cannot use
		// it, so the default listener is attached after delegation.
		this(sourceFile, targetDir, null);
		setListener(new DefaultProgressListener());
	}

	protected class DefaultProgressListener implements ExtractorListener {

		long m_fileLength;

		long m_timeStart;

		long m_timeCheck;

		int m_lastPercentage = 0;

		public DefaultProgressListener() {
		}

		public void extractStarting(long fileLength) {
			m_fileLength = fileLength;
			m_timeStart = System.currentTimeMillis();
			// Minimum interval between printed percentages: 1 s below 10,000,000 bytes, 10 s below
			// 100,000,000, else 20 s.
			if (m_fileLength < 10000000) {
				m_timeCheck = 1000;
			} else if (m_fileLength < 100000000) {
				m_timeCheck = 10000;
			} else {
				m_timeCheck = 20000;
			}
		}

		public void extractProgressUpdate(int percentageCompleted) {
			// Reads the enclosing extractor's flag at each call, so setSilent takes effect even
			// mid-extraction.
			if (!m_silent) {
				long timeNow = System.currentTimeMillis();
				if ((timeNow - m_timeStart) >= m_timeCheck) {
					if (percentageCompleted > m_lastPercentage) {
						m_timeStart = timeNow;
						m_lastPercentage = percentageCompleted;
						// Uses print without a newline so successive percentages form one line of
						// "..N%".
						System.out.print(".." + percentageCompleted + "%");
					}
				}
			}
		}

		public void extractCompleted() {
			if (!m_silent) {
				log.info("..complete");
			}
		}

		/**
		 * Logged regardless of the silent flag.
		 */
		public void aborted(String reason) {
			log.info(reason);
		}
	}

	public Extractor(File sourceFile, File targetDir,
			ExtractorListener listener) {
		m_sourceFile = sourceFile;
		m_targetDir = targetDir;
		m_listener = listener;
		m_silent = false;
		m_skipMeta = false;
	}

	public void setListener(ExtractorListener listener) {
		m_listener = listener;
	}

	/**
	 * If set, the default progress listener prints no progress or
	 * completion messages.
	 */
	public void setSilent(boolean silent) {
		m_silent = silent;
	}

	/**
	 * Set to true if we want to not extract anything under META-INF
	 */
	public void setSkipMeta(boolean skip) {
		m_skipMeta = skip;
	}

	/**
	 * Determines what percentage of the progress is complete.
	 */
	public int getCompletionPercentage() {

		// Bytes copied can exceed m_totalLength when the jar's own size stands in for unknown
		// entry sizes, so the result is capped at 100. This also covers a total of zero, which
		// would otherwise divide by zero.
		if (m_copyCount >= m_totalLength) {
			return 100;
		}
		// Truncates toward zero: 1 of 3 bytes gives 33.
		return (int) (((double) m_copyCount / (double) m_totalLength) * 100);
	}

	/**
	 * Does the actual work of extracting the zip/jar file.
	 */
	public boolean extract() throws IOException {

		IOException exc = null;

		boolean rc = false;
		if (m_sourceFile != null && m_targetDir != null) {
			if (m_sourceFile.exists() && !m_sourceFile.isDirectory()) {
				if (m_targetDir.exists() && m_targetDir.isDirectory()) {
					try {
						boolean ok = true;
						m_totalLength = 0;
						m_copyCount = 0;
						java.util.zip.ZipFile jarFile = new java.util.zip.ZipFile(
								m_sourceFile);
						java.util.Enumeration zipElementList = jarFile
								.entries();

						// Compute total length of file we need to extract
						boolean hasLength = true;
						java.util.zip.ZipEntry ze = null;
						java.util.ArrayList entryList = new java.util.ArrayList();
						while (hasLength && zipElementList.hasMoreElements()) {
							ze = (java.util.zip.ZipEntry) zipElementList
									.nextElement();
							entryList.add(ze);

							long curr = ze.getSize();
							if (curr < 0) {
								hasLength = false;
							} else {
								m_totalLength += curr;
							}
						}

						// Once any size is unknown the loop above stops summing, and the jar's
						// length replaces the partial total.
						if (!hasLength) {
							// If there are any files in the jar whose size is
							// unknown, instead we use the size of the jar file
							// as an upper bound
							m_totalLength = m_sourceFile.length();
						}

						if (m_listener != null) {
							m_listener.extractStarting(m_totalLength);
						}

						int BUFFER_SIZE = 100000;
						byte buffer[] = new byte[BUFFER_SIZE];

						// we only want to visually update when the percentage
						// changes
						long percentThreshold = m_totalLength / 99;
						long bytesNotReported = 0;
						int lastPercentage = 0;

						String targetBase = m_targetDir.getAbsolutePath()
								+ File.separator;
						java.nio.file.Path targetPath = m_targetDir
								.getAbsoluteFile().toPath().normalize();
						jarFile.close();
						jarFile = new java.util.zip.ZipFile(m_sourceFile);
						zipElementList = jarFile.entries();
						while (ok && zipElementList.hasMoreElements()) {
							ze = (java.util.zip.ZipEntry) zipElementList
									.nextElement();
							String zeName = ze.getName();
							if (m_skipMeta && zeName.startsWith("META-INF")) {
								// skip everything under META-INF
								continue;
							}

							boolean isDir = ze.isDirectory();

							String path = targetBase + zeName;

							// Separators are unified before the containment check so that
							// backslashes in entry names are treated as path components on Windows
							// and as plain characters nowhere.
							if (java.io.File.separatorChar == '\\') {
								// This is a Windows platform
								path = path.replace('/', '\\');
							} else if (java.io.File.separatorChar == '/') {
								// This is a Unix platform
								path = path.replace('\\', '/');
							}

							// never write outside of the target directory
							if (!new java.io.File(path).toPath().normalize()
									.startsWith(targetPath)) {
								log.info("Error: JarExtractor skipping entry outside of target directory: "
										+ zeName);
								continue;
							}

							if (isDir) {
								// Directory entry names end with a separator, so "lib/" becomes
								// target\lib after the separator swap; the trailing character is
								// dropped before making the directory.
								path = path.substring(0, path.length() - 1);
								log.info(path);
								java.io.File newDir = new java.io.File(path);
								if (newDir.exists()) {
									if (!newDir.isDirectory()) {
										log
												.info("Error: JarExtractor needs to extract to "
														+ path
														+ " but it exists and is not a directory");
										// Clearing ok stops the loop before the next entry.
										ok = false;
										continue;
									}
								} else {
									boolean dirCreated = newDir.mkdirs();
									if (!dirCreated) {
										log
												.info("Error: JarExtractor unable to create directory"
														+ path);
									}
									continue;
								}
							} else {
								// extract the file
								java.io.File newFile = new java.io.File(path);
								// A writable existing file is overwritten; a read-only one ends
								// the loop after this entry.
								if (newFile.exists() && !newFile.canWrite()) {
									log
											.info("Error: JarExtractor unable to write to file at"
													+ path);
									ok = false;
								}
								if (ok) {
									// Archives need not hold an entry for each folder.
									newFile.getParentFile().mkdirs();
									OutputStream out = new FileOutputStream(
											newFile);
									InputStream in = jarFile
											.getInputStream(ze);
									int len;
									while ((len = in.read(buffer)) != -1) {
										out.write(buffer, 0, len);

										// update listener
										m_copyCount += len;

										if (m_listener != null) {
											bytesNotReported += len;
											if (bytesNotReported > percentThreshold) {
												int pct = getCompletionPercentage();
												// Reports only on a strictly higher percentage, so
												// the listener never sees a value repeated or go
												// backwards.
												if (pct > lastPercentage) {
													bytesNotReported = 0;
	
													lastPercentage = pct;
	
													m_listener
															.extractProgressUpdate(pct);
												}
											}
										}

									}
									in.close();
									out.close();
								}
							}
						}
						jarFile.close();
						// ok is false when an entry could not be written, which ended the loop.
						if (ok && m_listener != null) {
							m_listener.extractCompleted();
						}
						rc = ok;
					} catch (Throwable t) {
						// IOExceptions are held and rethrown after the listener is told of the
						// abort; any other Throwable is printed and reported as a false return.
						if (t instanceof IOException) {
							exc = (IOException) t;
						} else {
							t.printStackTrace();
						}
						rc = false;
					}
				} else {
					log.info("Error: JarExtractor: "
							+ m_targetDir.getAbsolutePath()
							+ " must exist and be a directory");
				}
			} else {
				log.info("Error: JarExtractor: "
						+ m_sourceFile.getAbsolutePath()
						+ " must exist and not be a directory");
			}
		}
		
		// Reached both for bad source or target and for a caught failure.
		if (!rc && m_listener != null) {
			m_listener.aborted("Jar extraction failed for "
				+ m_sourceFile.getAbsolutePath());			
		}
		if (exc != null) {
			throw exc;
		}
		return rc;
	}
	
	/**
	 * Same extraction as extract(), and also records each extracted file path in an uninstall
	 * list.
	 */
	public boolean extract(String installLocation, String moduleName) throws IOException {

		IOException exc = null;

		boolean rc = false;
		StringBuffer buffer = new StringBuffer();
		if (m_sourceFile != null && m_targetDir != null) {
			if (m_sourceFile.exists() && !m_sourceFile.isDirectory()) {
				if (m_targetDir.exists() && m_targetDir.isDirectory()) {
					try {
						boolean ok = true;
						m_totalLength = 0;
						m_copyCount = 0;
						java.util.zip.ZipFile jarFile = new java.util.zip.ZipFile(
								m_sourceFile);
						java.util.Enumeration zipElementList = jarFile
								.entries();

						// Compute total length of file we need to extract
						boolean hasLength = true;
						java.util.zip.ZipEntry ze = null;
						java.util.ArrayList entryList = new java.util.ArrayList();
						while (hasLength && zipElementList.hasMoreElements()) {
							ze = (java.util.zip.ZipEntry) zipElementList
									.nextElement();
							entryList.add(ze);

							long curr = ze.getSize();
							if (curr < 0) {
								hasLength = false;
							} else {
								m_totalLength += curr;
							}
						}

						if (!hasLength) {
							// If there are any files in the jar whose size is
							// unknown, instead we use the size of the jar file
							// as an upper bound
							m_totalLength = m_sourceFile.length();
						}

						if (m_listener != null) {
							m_listener.extractStarting(m_totalLength);
						}

						int BUFFER_SIZE = 100000;
						byte buffer_data[] = new byte[BUFFER_SIZE];

						// we only want to visually update when the percentage
						// changes
						long percentThreshold = m_totalLength / 99;
						long bytesNotReported = 0;
						int lastPercentage = 0;

						String targetBase = m_targetDir.getAbsolutePath()
								+ File.separator;
						java.nio.file.Path targetPath = m_targetDir
								.getAbsoluteFile().toPath().normalize();
						jarFile.close();
						jarFile = new java.util.zip.ZipFile(m_sourceFile);
						zipElementList = jarFile.entries();
						while (ok && zipElementList.hasMoreElements()) {
							ze = (java.util.zip.ZipEntry) zipElementList
									.nextElement();
							String zeName = ze.getName();
							if (m_skipMeta && zeName.startsWith("META-INF")) {
								// skip everything under META-INF
								continue;
							}

							boolean isDir = ze.isDirectory();

							String path = targetBase + zeName;

							if (java.io.File.separatorChar == '\\') {
								// This is a Windows platform
								path = path.replace('/', '\\');
							} else if (java.io.File.separatorChar == '/') {
								// This is a Unix platform
								path = path.replace('\\', '/');
							}

							// never write outside of the target directory
							if (!new java.io.File(path).toPath().normalize()
									.startsWith(targetPath)) {
								log.info("Error: JarExtractor skipping entry outside of target directory: "
										+ zeName);
								continue;
							}

							if (isDir) {
								path = path.substring(0, path.length() - 1);
								log.info(path);
								java.io.File newDir = new java.io.File(path);
								if (newDir.exists()) {
									if (!newDir.isDirectory()) {
										log
												.info("Error: JarExtractor needs to extract to "
														+ path
														+ " but it exists and is not a directory");
										ok = false;
										continue;
									}
								} else {
									boolean dirCreated = newDir.mkdirs();
									if (!dirCreated) {
										log
												.info("Error: JarExtractor unable to create directory"
														+ path);
									}
									continue;
								}
							} else {
								// extract the file
								java.io.File newFile = new java.io.File(path);
								if (newFile.exists() && !newFile.canWrite()) {
									log
											.info("Error: JarExtractor unable to write to file at"
													+ path);
									ok = false;
								}
								if (ok) {
									// Archives need not hold an entry for each folder.
									newFile.getParentFile().mkdirs();
									OutputStream out = new FileOutputStream(
											newFile);
									InputStream in = jarFile
											.getInputStream(ze);
									int len;
									while ((len = in.read(buffer_data)) != -1) {
										out.write(buffer_data, 0, len);

										// update listener
										m_copyCount += len;

										if (m_listener != null) {
											bytesNotReported += len;
											if (bytesNotReported > percentThreshold) {
												int pct = getCompletionPercentage();
												if (pct > lastPercentage) {
													bytesNotReported = 0;
												   
													lastPercentage = pct;
	
													m_listener
															.extractProgressUpdate(pct);
												}
											}
										}

									}
									in.close();
									out.close();
									// Only files are recorded, one absolute path per line;
									// directories are not.
									if (newFile.exists()){
									   buffer.append(path+"\n");
									}
								}
							}
						}
						jarFile.close();
						// ok is false when an entry could not be written, which ended the loop.
						if (ok && m_listener != null) {
							m_listener.extractCompleted();
						}
						rc = ok;
					} catch (Throwable t) {
						if (t instanceof IOException) {
							exc = (IOException) t;
						} else {
							t.printStackTrace();
						}
						rc = false;
					}
				} else {
					log.info("Error: JarExtractor: "
							+ m_targetDir.getAbsolutePath()
							+ " must exist and be a directory");
				}
			} else {
				log.info("Error: JarExtractor: "
						+ m_sourceFile.getAbsolutePath()
						+ " must exist and not be a directory");
			}
		}
		
		if (!rc && m_listener != null) {
			m_listener.aborted("Jar extraction failed for "
				+ m_sourceFile.getAbsolutePath());			
		}
		// When an IOException occurs it is thrown here, so no record file is written for a failed
		// extraction. A false result without an exception still writes one.
		if (exc != null) {
			throw exc;
		}
		//Record the extracted files so they can be removed on uninstall.
					File installDir = new File(installLocation + "/uninstall");
					//double-checking just to make sure the installation location directory exists...
					if( ! (installDir.exists() && installDir.isDirectory()) ) {
						 if (installDir.mkdirs()) {
							 log.info("installLocation directory created successfully");
						 }
						 else {
							 log.info("ERROR: installLocation " + installDir.getAbsolutePath() + " directory could not be created on the file system");
						 }
					}

					// replace "/" with a non-existant compound string "_._"
					String installedModuleName = StringHelper.replaceAllInstancesOf(
							moduleName, "/", "_._");

					String installedModuleFile = installLocation
							+ "/uninstall/" + installedModuleName
							+ ".extract";
		//create the extract file
					ConfigEngineUtils.createFile(installedModuleFile,
										buffer.toString(), true);
		return rc;
	}

	/**
	 * Main method for running this as a command-line.
	 */
	public static void main(String[] args) {

		int rc = -1;
		// Exit status: 0 on success, 1 when extract returns false, -1 for bad arguments or a
		// thrown exception.
		if (args.length != 2) {
			log
					.info("Usage: java com.ibm.wps.config.install.Extractor source_jar_file target_directory");
		} else {
			File sourceFile = new File(args[0]);
			if (sourceFile.exists() && sourceFile.canRead()) {
				File targetDir = new File(args[1]);
				if (targetDir.exists() && targetDir.isDirectory()) {
					long startTime = System.currentTimeMillis();
					Extractor ex = new Extractor(sourceFile, targetDir);
					// The command-line form never extracts META-INF entries.
					ex.setSkipMeta(true);
					try {
						if (ex.extract()) {
							rc = 0;
							long elapsedTime = System.currentTimeMillis()
									- startTime;
							// Convert to the upper number of seconds
							elapsedTime = (elapsedTime / 1000) + 1;
							log.info("Extraction took " + elapsedTime
									+ " seconds");

						} else {
							rc = 1;
						}
					} catch (Throwable t) {
						t.printStackTrace();
					}
				} else {
					log.info("Error: args[1] must exist and be a directory");
				}
			} else {
				log.info("Error: Cannot read source file: " + args[0]);
			}
		}
		System.exit(rc);

	}
}
