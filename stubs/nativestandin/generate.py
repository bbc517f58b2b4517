#!/usr/bin/env python3
"""Stand-in for the game's C++ side (not the real engine).

Scans the compiled classes for `native`/`external` methods and writes one C function for each,
which boxes its arguments and hands them to nativestandin.NativeCalls.report(owner, method, args),
then returns 0/false/null. gcc builds them into libnativestandin.so, which NativeCalls loads.
Usage: generate.py CLASSES_DIR OUT_DIR
"""
import os, struct, subprocess, sys

ACC_STATIC, ACC_NATIVE = 0x0008, 0x0100


def native_methods(path):
    with open(path, "rb") as f:
        data = f.read()
    pos, pool = 10, [None]
    count = struct.unpack(">H", data[8:10])[0]
    i = 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            pool.append(data[pos + 3:pos + 3 + n].decode("utf-8", "replace"))
            pos += 3 + n
        elif tag in (3, 4):
            pool.append(None); pos += 5
        elif tag in (5, 6):
            pool += [None, None]; pos += 9; i += 1
        elif tag in (7, 8, 16, 19, 20):
            pool.append(struct.unpack(">H", data[pos + 1:pos + 3])[0]); pos += 3
        elif tag == 15:
            pool.append(None); pos += 4
        else:
            pool.append(None); pos += 5
        i += 1
    this_class = struct.unpack(">H", data[pos + 2:pos + 4])[0]
    name = pool[pool[this_class]]
    pos += 6
    n_if = struct.unpack(">H", data[pos:pos + 2])[0]
    pos += 2 + 2 * n_if

    def skip_members(p, collect):
        n = struct.unpack(">H", data[p:p + 2])[0]
        p += 2
        for _ in range(n):
            flags, ni, di, ac = struct.unpack(">HHHH", data[p:p + 8])
            p += 8
            for _ in range(ac):
                p += 6 + struct.unpack(">I", data[p + 2:p + 6])[0]
            if collect is not None and flags & ACC_NATIVE:
                collect.append((pool[ni], pool[di], bool(flags & ACC_STATIC)))
        return p

    pos = skip_members(pos, None)
    found = []
    skip_members(pos, found)
    return name, found


def mangle(s):
    out = []
    for ch in s:
        if ch == "/": out.append("_")
        elif ch == "_": out.append("_1")
        elif ch == ";": out.append("_2")
        elif ch == "[": out.append("_3")
        elif ch.isascii() and ch.isalnum(): out.append(ch)
        else: out.append("_0%04x" % ord(ch))
    return "".join(out)


def split_args(desc):
    args, i = [], 1
    while desc[i] != ")":
        j = i
        while desc[j] == "[": j += 1
        j = desc.index(";", j) + 1 if desc[j] == "L" else j + 1
        args.append(desc[i:j]); i = j
    return args, desc[i + 1:]


C_TYPES = {"Z": "jboolean", "B": "jbyte", "C": "jchar", "S": "jshort", "I": "jint", "J": "jlong",
           "F": "jfloat", "D": "jdouble", "V": "void"}
BOX = {"Z": ("java/lang/Boolean", "(Z)"), "B": ("java/lang/Byte", "(B)"), "C": ("java/lang/Character", "(C)"),
       "S": ("java/lang/Short", "(S)"), "I": ("java/lang/Integer", "(I)"), "J": ("java/lang/Long", "(J)"),
       "F": ("java/lang/Float", "(F)"), "D": ("java/lang/Double", "(D)")}


def function(cls, name, desc, static):
    args, ret = split_args(desc)
    ctype = C_TYPES.get(ret, "jobject")
    params = "".join(", %s a%d" % (C_TYPES.get(a, "jobject"), k) for k, a in enumerate(args))
    body = ["  jobjectArray args = (*env)->NewObjectArray(env, %d, (*env)->FindClass(env, \"java/lang/Object\"), NULL);" % len(args)]
    for k, a in enumerate(args):
        if a in BOX:
            box, sig = BOX[a]
            body.append("  { jclass c = (*env)->FindClass(env, \"%s\"); (*env)->SetObjectArrayElement(env, args, %d, "
                        "(*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, \"valueOf\", \"%sL%s;\"), a%d)); }"
                        % (box, k, sig, box, k))
        else:
            body.append("  (*env)->SetObjectArrayElement(env, args, %d, a%d);" % (k, k))
    body.append("  report(env, \"%s\", \"%s\", args);" % (cls.replace("/", "."), name))
    if ret != "V":
        body.append("  return 0;" if ret in C_TYPES else "  return NULL;")
    return "JNIEXPORT %s JNICALL Java_%s_%s__%s(JNIEnv *env, %s self%s) {\n%s\n}\n" % (
        ctype, mangle(cls), mangle(name), mangle("".join(args)), "jclass" if static else "jobject", params, "\n".join(body))


def main(classes, out):
    os.makedirs(out, exist_ok=True)
    parts = ["#include <jni.h>\n",
             "static void report(JNIEnv *env, const char *owner, const char *method, jobjectArray args) {\n"
             "  jclass c = (*env)->FindClass(env, \"nativestandin/NativeCalls\");\n"
             "  jmethodID m = (*env)->GetStaticMethodID(env, c, \"report\", \"(Ljava/lang/String;Ljava/lang/String;[Ljava/lang/Object;)V\");\n"
             "  (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, owner), (*env)->NewStringUTF(env, method), args);\n}\n"]
    for root, _, files in os.walk(classes):
        for f in sorted(files):
            if f.endswith(".class"):
                cls, methods = native_methods(os.path.join(root, f))
                for name, desc, static in methods:
                    parts.append(function(cls, name, desc, static))
    src = os.path.join(out, "nativestandin.c")
    with open(src, "w") as f:
        f.write("\n".join(parts))
    home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(os.path.realpath(
        subprocess.check_output(["bash", "-c", "command -v javac"]).decode().strip())))
    subprocess.check_call(["gcc", "-shared", "-fPIC", "-O0", "-I", home + "/include", "-I", home + "/include/linux",
                           "-o", os.path.join(out, "libnativestandin.so"), src])


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2])
