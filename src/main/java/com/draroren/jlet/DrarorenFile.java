package com.draroren.jlet;

import android.os.Environment;
import android.util.Log;

import com.draroren.spec.Error;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * The Class DrarorenFile.
 */
public class DrarorenFile {

	/** fsFileAttri 로 조회한 항목이 디렉토리인지 여부. */
	private boolean m_bDirectory;

	/** fsFileAttri 로 조회한 파일의 크기. */
	private int m_nFileSize;

	/** 내부 저장소 기준 디렉토리. */
	File mFile;

	/**
	 * @param _file
	 *            내부 저장소 기준 디렉토리
	 */
	public DrarorenFile(File _file) {
		m_bDirectory = false;
		m_nFileSize = 0;

		mFile = _file;
	}

	/**
	 * 파일을 열거나 생성하고 파일디스크립터를 돌려준다 for Jlet_fsOpen.
	 * 
	 * @param name
	 *            파일/디렉토리명
	 * @param flag
	 *            1: 읽기, 2/8: 읽기쓰기, 4: 새로 생성
	 * @param aMode
	 *            1 이면 내부 저장소, 아니면 외부 저장소
	 * @return 열린 RandomAccessFile, 실패하면 -1
	 */
	public Object fsOpen(String name, int flag, int aMode) {
		RandomAccessFile raf = null;
		CreatePath(name, aMode);
		File hFile = null;

		if (aMode == 1) {
			hFile = getFilePath(name);
		} else {
			String externalState = Environment.getExternalStorageDirectory().getAbsolutePath();
			hFile = new File(externalState, name);
		}

		switch (flag) {
		case 1:
			try {
				raf = new RandomAccessFile(hFile.getAbsolutePath(), "r");
				break;
			} catch (Exception e) {
				Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:" + e.toString() + "] 1");
				return -1;
			}
		case 2:
			try {
				raf = new RandomAccessFile(hFile.getAbsolutePath(), "rw");
				break;
			} catch (Exception e) {
				Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:" + e.toString() + "] 1");
				return -1;
			}
		case 4:
			try {
				if (hFile.exists()) {
					hFile.delete();
				}
				try {
					hFile.createNewFile();
				} catch (Exception e1) {
					return -1;
				}
				raf = new RandomAccessFile(hFile.getAbsolutePath(), "rw");
				break;
			} catch (Exception e) {
				Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:" + e.toString() + "] 1");
				return -1;
			}
		case 8:
			try {
				raf = new RandomAccessFile(hFile.getAbsolutePath(), "rw");
				break;
			} catch (Exception e) {
				Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:" + e.toString() + "] 1");
				return -1;
			}
		}
		try {
			raf.seek(0);
			return raf;
		} catch (Exception e) {
			Log.e("[DrarorenFile.java]", "[fsOpen()][Exception:" + e.toString() + "] 2");
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * 	FS_Read .
	 * 
	 * @param fd
	 *            파일디스크립터
	 * @param buf
	 *            읽은 데이터를 기록할 버퍼
	 * @param len
	 *            사용되지 않음
	 * @return 읽은 바이트수
	 */
	public int fsRead(Object fd, ByteBuffer buf, int len) {
		if (fd == null)
			return Error.M_E_BADFD;
		if (buf == null)
			return -1;

		try {
			RandomAccessFile raf = (RandomAccessFile) fd;
			FileChannel inChannel = raf.getChannel();
			return inChannel.read(buf);
		} catch (Exception e) {
			Log.e("tagFILE", e.toString());
			return -1;
		}
	}

	/**
	 * FS_Write .
	 * 
	 * @param fd
	 *            파일디스크립터
	 * @param buf
	 *            기록할 데이터가 담긴 버퍼
	 * @param len
	 *            사용되지 않음
	 * @return 기록한 바이트수
	 */
	public int fsWrite(Object fd, ByteBuffer buf, int len) {
		if (fd == null)
			return Error.M_E_BADFD;
		if (buf == null)
			return -1;

		try {
			RandomAccessFile file = (RandomAccessFile) fd;
			FileChannel fc = file.getChannel();
			return fc.write(buf);
		} catch (Exception e) {
			Log.e("tagFILE", e.toString());
			return -1;
		}
	}

	/**
	 * FS_Close .
	 * 
	 * @param fd
	 *            파일디스크립터
	 * @return 0: 성공 음수:실패
	 */
	public int fsClose(Object fd) {
		if (fd == null)
			return Error.M_E_BADFD;

		else {
			int nCode = fd.hashCode();
			if (nCode >= 0) {
				RandomAccessFile file = (RandomAccessFile) fd;
				try {
					file.close();
					return 0;
				} catch (Exception e) {
					return Error.M_E_BADFD;
				}
			}
		}
		return Error.M_E_BADFD;
	}

	/**
	 * FS_Seek .
	 * 
	 * @param fd
	 *            파일디스크립터
	 * @param pos
	 *            파일의 기록위치
	 * @param where
	 *            [StartPos, CurPos, EndPos]중 하나를 지정한다.
	 * @return 현재 파일디스크립터의 파일위치
	 */
	public int fsSeek(Object fd, int pos, int where) {
		if (fd == null)
			return Error.M_E_BADFD;

		long offset = 0;
		RandomAccessFile file = (RandomAccessFile) fd;

		switch (where) {
		case 0:
			offset = pos;
			break;

		case 1:
			try {
				offset = file.getFilePointer() + pos;
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			break;

		case 2:
			try {
				offset = file.length() + pos;
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("tagFile", e.toString());
				return -1;
			}
			break;
		}

		try {
			file.seek(offset);
			return (int) offset;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("tagFile", e.toString());
			return -1;
		}
	}

	/**
	 * FS_Remove .
	 * 
	 * @param name
	 *            지울 실존하는 파일명
	 * @return 0: 성공, 음수:실패
	 */
	public int fsRemove(String name) {

		File hFile = getFilePath(name);
		if (hFile.exists()) {
			try {
				return hFile.delete() ? 0 : -1;
			} catch (Exception e) {
				Log.e("tagFILE", e.toString());
				return -1;
			}
		} else {
			return Error.M_E_NOENT;
		}
	}

	/**
	 * FS_Rename .
	 * 
	 * @param oldname
	 *            바꾸려는 실존하는 파일명
	 * @param newname
	 *            바꿀 파일명
	 * @param aMode
	 *            사용되지 않음
	 * @return 0: 성공, 음수:실패
	 */
	public int fsRename(String oldname, String newname, int aMode) {
		File hOldFile = getFilePath(oldname);
		File hNewFile = getFilePath(newname);

		if (hOldFile.exists() == false) {
			return Error.M_E_NOENT;
		}
		if (hNewFile.exists() == true) {
			return Error.M_E_EXIST;
		} else {

			try {
				return hOldFile.renameTo(hNewFile) ? 0 : -1;
			} catch (Exception e) {
				Log.e("tagFILE", e.toString());
				return -1;
			}
		}
	}

	/**
	 * FS_MakeDir .
	 * 
	 * @param dirName
	 *            생성할 디렉토리명
	 * @return 0: 성공, -1: 실패
	 */
	public int fsMkDir(String dirName) {
		File hFile = getFilePath(dirName);

		return !hFile.mkdir() ? -1 : 0;

	}

	/**
	 * FS_RemoveDir .
	 * 
	 * @param dirName
	 *            지울 실존하는 디렉토리명
	 * @return 0: 성공, 음수:실패
	 */
	public int fsRmDir(String dirName) {
		File hFile = getFilePath(dirName);

		if (!hFile.isDirectory()) {
			return Error.M_E_NOENT;
		} else {
			try {
				return hFile.delete() ? 0 : -1;
			} catch (Exception e) {
				Log.e("tagFILE", e.toString());
				return -1;
			}
		}
	}

	/**
	 * FS_List .
	 * 
	 * @param _dirName
	 *            읽을 디렉토리명
	 * @param _oByteBuffer
	 *            파일/디렉토리리스트를 기록할 버퍼
	 * @param _nMode
	 *            사용되지 않음
	 * @return 0: 성공, 음수:실패
	 */
	public int fsList(String _dirName, ByteBuffer _oByteBuffer, int _nMode) {

		File hFile = getFilePath(_dirName);
		if (!hFile.isDirectory()) {
			return Error.M_E_NOENT;
		} else {
			try {
				// 각 이름 뒤에 \0 을 붙이고, 목록 끝에 \0 을 하나 더 붙인다.

				String strOutput = "";
				String[] strFilenameList = hFile.list();
				byte[] szTemp = null;
				int i = 0;
				for (i = 0; i < strFilenameList.length; i++) {
					strOutput += strFilenameList[i];
					strOutput += "\0";
				}
				strOutput += "\0";

				szTemp = strOutput.getBytes("EUC-KR");
				_oByteBuffer.put(szTemp);
				szTemp = null;
				strFilenameList = null;

			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
			return 0;
		}
	}

	/**
	 * FS_GetTotalSpace.
	 * 
	 * @return 항상 0
	 */
	public int fsTotalSpace() {
		return 0;
	}

	/**
	 * FS_IsDirectory .
	 * 
	 * fsFileAttri 를 통하여 설정한 값을 리턴한다.
	 * 
	 * @return 해당 데이터가 디렉토리이면 true, 아니면 false
	 */
	public boolean fsIsDirectory() {
		return m_bDirectory;
	}

	/**
	 * FS_FileSize .
	 * 
	 * fsFileAttri 를 통하여 설정한 값을 리턴한다.
	 * 
	 * @return 파일의 크기, 디렉토리이거나 조회에 실패했을때는 0
	 */
	public int fsFileSize() {
		return m_nFileSize;
	}

	/**
	 * FS_FileAttri .
	 * 
	 * 
	 * @param name
	 *            파일/디렉토리명
	 * @param aMode
	 *            1 이면 내부 저장소, 아니면 외부 저장소
	 * @return 0: 성공, 음수:실패
	 */
	public int fsFileAttri(String name, int aMode) {
		try {
			File hFile = null;
			if (aMode == 1) {
				hFile = getFilePath(name);
			} else {
				String externalState = Environment.getExternalStorageDirectory().getAbsolutePath();
				hFile = new File(externalState, name);
			}

			m_bDirectory = false;

			m_nFileSize = 0;

			if (hFile.isDirectory()) {
				m_bDirectory = true;
				m_nFileSize = 0;
			} else {
				m_bDirectory = false;
				if (hFile.exists()) {
					m_nFileSize = (int) hFile.length();
				} else {
					return -1;
				}
			}

			return 0;

		} catch (Exception e) {
			Log.e("fsFileAttri", e.toString());
		}
		return -1;
	}

	/**
	 * FS_GetCounts.
	 * 
	 * @param dirName
	 *            사용되지 않음
	 * @return 항상 1
	 */
	public int fsGetCounts(String dirName) {

		return 1;
	}

	/**
	 * FS_IsExist .
	 * 
	 * @param name
	 *            파일/디렉토리명
	 * @param aMode
	 *            1 이면 내부 저장소, 아니면 외부 저장소
	 * @return 존재하면 0, 없으면 -12
	 */
	public int fsIsExist(String name, int aMode) {
		File hFile = null;

		if (aMode == 1) {
			hFile = getFilePath(name);
		} else {
			String externalState = Environment.getExternalStorageDirectory().getAbsolutePath();
			hFile = new File(externalState, name);
		}
		if (!hFile.exists()) {
			return Error.M_E_NOENT;
		} else {
			return 0;
		}
	}

	/**
	 * Gets the file path.
	 * 
	 * @param aPath
	 *            기준 디렉토리에 대한 상대 경로
	 * @return 기준 디렉토리 아래의 File
	 */
	private File getFilePath(String aPath) {
		return new File(mFile, aPath);
	}

	/**
	 * CreatePath.
	 * 
	 * 경로에 포함된 상위 디렉토리를 모두 만든다.
	 * 
	 * @param a_strPath
	 *            the a_str path
	 * @param aMode
	 *            1 이면 내부 저장소, 아니면 외부 저장소
	 */
	private void CreatePath(String a_strPath, int aMode) {
		if (a_strPath.indexOf("/") != -1) {

			int idx = a_strPath.lastIndexOf("/");
			String dir = a_strPath.substring(0, idx);

			if (aMode == 1) {
				getFilePath(dir).mkdirs();
			} else {
				new File(Environment.getExternalStorageDirectory().getAbsolutePath(), dir).mkdirs();
			}
		}
	}
}
