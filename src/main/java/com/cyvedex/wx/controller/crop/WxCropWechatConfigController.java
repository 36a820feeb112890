/*
 * Admin REST endpoints that manage records holding a corp ID plus a private and a public key file,
 * both stored as raw bytes. The inherited CrudController does the persistence and response
 * building through getService, which hands it the injected service. Add and update build the
 * entity from two required multipart uploads via fileToByte; update first loads the existing row
 * and stamps updateTime. Paging sorts newest first. Delete goes through the service's
 * updateDelete. Download streams one stored key back as an attachment.
 */
package com.cyvedex.wx.controller.crop;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropWechatConfig;
import com.cyvedex.wx.service.crop.WxCropWechatConfigService;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController("adminWxCropWechatConfigController")
public class WxCropWechatConfigController extends CrudController<WxCropWechatConfig> {
	
	/**
	 * Injected service returned by getService, so the base class's get, insert, update and
	 * selectPage all act on this one service.
	 */
	@Autowired
	private WxCropWechatConfigService service;
	
	@Override
	public CrudService<WxCropWechatConfig> getService() {
		return service;
	}
	
	/**
	 * Delegates lookup and the response shape to CrudController.get; the request parameter only
	 * widens the signature for the mapping.
	 */
	@GetMapping("/api/admin/v1/wxCropWechatConfig/get")
	public RestResponse get(String id,HttpServletRequest request) {
		return super.get(id);
	}
	
	@Override
	@GetMapping("/api/admin/v1/wxCropWechatConfig/page")
	public RestResponse page(HttpServletRequest request) {
		// buildPage takes the paging values from the request; the ordering is set on that Page
		// before the query so selectPage returns rows by descending createTime.
		Page page = buildPage(request);
		page.orderBy("createTime desc");
		List<WxCropWechatConfig> list = this.getService().selectPage(page);
		// The rows are stored back into the same Page, so the success response carries paging data
		// and the list together.
		page.setList(list);
		return RestResponse.success(page);
	}
	
	@PostMapping("/api/admin/v1/wxCropWechatConfig/add")
	public RestResponse insert(@RequestParam(name="privateKeyFile")MultipartFile privateKeyFile,@RequestParam(name="publicKeyFile")MultipartFile publicKeyFile,
			@RequestParam(name="cropId")String cropId,HttpServletRequest request) {
		WxCropWechatConfig vo = new WxCropWechatConfig();
		// Both uploads are read fully into memory and stored as raw bytes. If reading a file
		// throws, fileToByte refuses the request.
		vo.setPrivateKey(fileToByte(privateKeyFile));
		vo.setPublicKey(fileToByte(publicKeyFile));
		vo.setCropId(cropId);
		// Persistence and the row-count response come from CrudController.insert.
		return super.insert(vo);
	}
	
	@PostMapping("/api/admin/v1/wxCropWechatConfig/update")
	public RestResponse update(@RequestParam(name="privateKeyFile")MultipartFile privateKeyFile,@RequestParam(name="publicKeyFile")MultipartFile publicKeyFile,
			@RequestParam(name="cropId")String cropId,@RequestParam(name="id")String id,HttpServletRequest request) {
		// Loading the stored row first keeps the columns this endpoint does not set; both files
		// are required again, so each update replaces both keys.
		WxCropWechatConfig config = service.selectById(id);
		Shift.throwsIfNull(config, "该配置不存在");
		config.setPrivateKey(fileToByte(privateKeyFile));
		config.setPublicKey(fileToByte(publicKeyFile));
		config.setCropId(cropId);
		// updateTime is set here by hand before the base update writes the row.
		config.setUpdateTime(new Date());
		return super.update(config);
	}

	@Override
	@PostMapping("/api/admin/v1/wxCropWechatConfig/delete")
	public RestResponse delete(String id) {
		Shift.throwsIfBlank(id, "ID不能为空");
		// Uses the service's updateDelete instead of the inherited delete; its affected-row count
		// decides the response in responseByRows.
		int row = this.service.updateDelete(id);
		return this.responseByRows(row);
	}
	
	@GetMapping("/api/admin/v1/wxCropWechatConfig/download")
	public void download(String id,Integer type,HttpServletRequest request,HttpServletResponse response) {
		// A missing type becomes 0, and only exactly 1 selects the public key. For example,
		// type=null, 0 or 2 all return the private key as pkcs8.pem.
		type = Optional.ofNullable(type).orElse(0);
		WxCropWechatConfig config = service.selectById(id);
		Shift.throwsIfNull(config, "该配置不存在");
		byte[] filedata = null;
		String filename = null;
		if(type==1) {
			filedata = config.getPublicKey();
			filename = "app_public_key.pem";
		}else {
			filedata = config.getPrivateKey();
			filename = "pkcs8.pem";
		}
		// A record can exist with no bytes for the chosen key, so this second check is separate
		// from the record check above.
		Shift.throwsIfNull(filedata, "该文件不存在");
		
		try {
			OutputStream outputStream = null;
			try {
				String agent = request.getHeader("User-Agent");
				// Agents containing MSIE after position 0 get the name as GBK bytes reinterpreted
				// as ISO-8859-1; all others get it URL-encoded in UTF-8. Both names here are
				// ASCII, so either path leaves them unchanged (underscore and dot are not escaped
				// by URLEncoder).
				if (agent != null && agent.toUpperCase().indexOf("MSIE") > 0) {
					filename = new String(filename.getBytes("GBK"), "iso-8859-1");
				} else {
					filename = URLEncoder.encode(filename, "utf-8");
				}
				response.setContentType("application/octet-stream");
				response.setHeader("content-disposition", new StringBuilder("attachment;filename=").append(filename).toString());
				// The length comes from the stored array, so it matches exactly what write sends
				// below.
				response.setContentLength(filedata.length);
				outputStream = response.getOutputStream();
				// 写出密钥文件
				outputStream.write(filedata);
				outputStream.flush();
			} catch (Exception e) {

			} finally {
				// The stream is null if the failure came before getOutputStream, so close is
				// attempted only once a stream was obtained.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Exception e) {

					}
				}
			}
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Copies the whole upload into a byte array in 8192-byte chunks. An empty file yields a
	 * zero-length array, and an exception refuses the request.
	 */
	public byte[] fileToByte(MultipartFile multipartFile) {
		// try-with-resources closes the upload stream on both the normal and the exception path.
		try (InputStream ins = multipartFile.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			int bytesRead = 0;
			byte[] buffer = new byte[8192];
			// read returns -1 only at end of input, and each pass copies just bytesRead bytes. For
			// example, a 10000-byte file is copied as 8192 bytes and then 1808 bytes.
			while ((bytesRead = ins.read(buffer, 0, 8192)) != -1) {
				bytes.write(buffer, 0, bytesRead);
			}
			ins.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Reached on any read failure after the stack trace is printed; the true condition
			// makes the check fail every time this line runs.
			Shift.throwsIfInvalid(true, "读取密钥文件失败");
		}
		return null;
	}
}
