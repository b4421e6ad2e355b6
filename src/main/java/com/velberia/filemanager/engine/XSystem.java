/*
 * Declares a file system API whose calls are named after POSIX functions. connect opens a file
 * system at a host and disconnect closes it and cleans up. Path-based and handle-based calls each
 * return an int result code. opendir hands back a DIR that readdir and closedir then take, and
 * getcwd and sync are the only members that return no int.
 */
package com.velberia.filemanager.engine;

public interface XSystem {
	// Connect to a file system whose network target is specified by host.
	public abstract int connect(String host);
	// Close the connection to the file system and clean up
	public abstract int disconnect();
	/**
	 * Takes a command code and any number of string arguments in one call, next to the typed
	 * methods below.
	 */
	public abstract int execute(int cmd, String... args);
	
	public abstract int access(String target, int mode);
	public abstract int umask(int cmask);
	public abstract int chmode(String path, int mode);
	public abstract int fchmode(int handle, int mode);
	public abstract int chown(String path, long uid, long gid);
	public abstract int fchown(int handle, long uid, long gid);
	public abstract int lchown(String path, long uid, long gid);
	public abstract int truncate(String path, long size);
	public abstract int ftruncate(int handle, long size);
	public abstract int link(String source, String throughlink);
	public abstract int unlink(String path);
	public abstract int remove(String target);
	public abstract int rename(String olddir, String newdir);
	public abstract int symlink(String source, String dest);
	public abstract int readlink(String target, SymLinkInfo value);
	public abstract int utime(String path, UTimeInfo buf);
	public abstract int mkdir(String path, int mode);
	public abstract int rmdir(String path);
	/**
	 * The DIR returned here is the value that readdir and closedir must be given.
	 */
	public abstract DIR opendir(String path);
	public abstract DirEnt readdir(DIR dir);
	public abstract int closedir(DIR dir);
	public abstract int chdir(String path);
	/**
	 * This is the only member that declares a checked exception, so implementations may throw from
	 * it where the others return a code.
	 */
	public abstract int fchdir(int handle) throws Exception;
	public abstract String getcwd();
	public abstract void sync();
	public abstract int fsync(int handle);
}
